/*
 * Pairs an instance id with a coordinator host string.
 */
package cn.mivevia.android.clanshelper.bean;

public class GameVisual {

    public String AndroidInstanceId;
    public String CoordinatorHOST;

    public String getAndroidInstanceId() {
        return AndroidInstanceId;
    }

    public String getCoordinatorHOST() {
        return CoordinatorHOST;
    }

    /**
     * The parameter names differ from the capitalised fields only in case, which is why the
     * setters can assign without this.
     */
    public void setAndroidInstanceId(String androidInstanceId) {
        AndroidInstanceId = androidInstanceId;
    }

    public void setCoordinatorHOST(String coordinatorHOST) {
        CoordinatorHOST = coordinatorHOST;
    }
}
