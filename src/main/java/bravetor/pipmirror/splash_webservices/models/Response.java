/*
 * Holds only the status string that Gson reads from a service reply.
 */
package bravetor.pipmirror.splash_webservices.models;

/**
 * Plain reply of the service: its status.
 */
public class Response {
    private String status;

    public String getStatus() {
        return status;
    }
}
