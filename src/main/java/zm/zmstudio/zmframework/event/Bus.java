/*
 * Dispatches events synchronously by reflection. register keeps the subscriber's public
 * single-parameter @Subscribe methods, keyed by the subscriber. post picks every stored method
 * whose parameter type accepts the event and invokes them on the calling thread, in registration
 * order. The matching pairs are copied under the lock and invoked after it is released. A handler
 * can therefore register or unregister during dispatch without disturbing the loop; such changes
 * apply from the next post.
 */
package zm.zmstudio.zmframework.event;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 同步事件总线：post时在当前线程调用所有已注册对象中参数类型与事件匹配的@Subscribe方法。
 * 没有@Subscribe方法的对象不会被保存；注销未注册的对象、重复注册都不做任何事。
 */
public class Bus {

    /**
     * Keys are compared with equals/hashCode, so equal subscribers count as one; the insertion
     * order is the dispatch order.
     */
    private final Map<Object, List<Method>> handlers = new LinkedHashMap<Object, List<Method>>();

    public synchronized void register(Object subscriber) {
        if (subscriber == null || handlers.containsKey(subscriber)) {
            return;
        }
        List<Method> methods = new ArrayList<Method>();
        // getMethods returns only public methods, inherited ones included, so non-public handlers
        // are never found.
        for (Method m : subscriber.getClass().getMethods()) {
            if (m.isAnnotationPresent(Subscribe.class) && m.getParameterTypes().length == 1) {
                m.setAccessible(true);
                methods.add(m);
            }
        }
        if (!methods.isEmpty()) {
            handlers.put(subscriber, methods);
        }
    }

    public synchronized void unregister(Object subscriber) {
        handlers.remove(subscriber);
    }

    public void post(Object event) {
        if (event == null) {
            return;
        }
        List<Object[]> calls = new ArrayList<Object[]>();
        synchronized (this) {
            for (Map.Entry<Object, List<Method>> e : handlers.entrySet()) {
                for (Method m : e.getValue()) {
                    // isInstance also matches supertypes and interfaces; a handler taking Object
                    // receives every event.
                    if (m.getParameterTypes()[0].isInstance(event)) {
                        calls.add(new Object[]{e.getKey(), m});
                    }
                }
            }
        }
        for (Object[] call : calls) {
            try {
                ((Method) call[1]).invoke(call[0], event);
            } catch (IllegalAccessException e) {
                // An inaccessible method is logged, and dispatch continues with the next one.
                Log.e("Bus", "cannot call " + call[1], e);
            } catch (InvocationTargetException e) {
                // A handler's exception stops delivery to the remaining handlers and reaches the
                // poster; checked exceptions arrive wrapped in RuntimeException.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            }
        }
    }
}
