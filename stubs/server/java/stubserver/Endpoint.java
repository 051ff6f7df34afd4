/*
 * Stand-in for the app's backend web service (apiService.asmx): one method of the service.
 * Part of the small working replacement in stubs/server/, run in-process by the tests and the start command.
 */
package stubserver;

import java.util.Map;

public interface Endpoint {
    /** Answers one call with the JSON text of the response envelope; params are the form fields as sent. */
    String call(Map<String, String> params);
}
