/*
 * Implemented by pages so push answers can trigger a new request.
 */
package app.push;

public interface RequestFactory
{
    void createReq(boolean isUpdate);
}
