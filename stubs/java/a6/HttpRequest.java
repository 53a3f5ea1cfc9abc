// Stand-in for the HTTP helper library's request (not served): a request for one URL.
package a6;

public class HttpRequest {
    public final String url;

    public HttpRequest(String url) {
        this.url = url;
    }
}
