/*
 * Holds the single Bus created at class load and returns it to every caller.
 */
package zm.zmstudio.zmframework.event;

/**
 * 全局唯一的事件总线
 */
public final class BusProvider {

    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
