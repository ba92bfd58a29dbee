// Stand-in for the cloud storage SDK's set-up callback (the object storage cannot be had).
package callback;

public class InitCallback {
    public void initSucess() {
    }

    public void initFail() {
    }
}
