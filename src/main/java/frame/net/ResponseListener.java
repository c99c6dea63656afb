package frame.net;

/** Both sides of a request: it runs the threads and receives their results. */
public interface ResponseListener extends RequestTransport, RequestCallback {
}
