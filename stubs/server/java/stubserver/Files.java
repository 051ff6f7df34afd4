/*
 * Stand-in for the app's backend web service: the files and pages it serves besides the API
 * (/upload/images|music|media/..., the /share/... pages) and the express-tracking query (www.kuaidi100.com/query).
 */
package stubserver;

import java.util.Map;

final class Files {
    static final class Answer {
        final String contentType;
        final byte[] body;

        Answer(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    private Files() {
    }

    /** The answer for a non-API path, or null for 404. */
    static Answer serve(String host, String path, Map<String, String> params) {
        return null;
    }
}
