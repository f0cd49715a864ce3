/*
 * Plain, non-Serializable holder of update details: two boolean flags and two strings. A new
 * instance reports false for both flags and null for the message and address until they are set.
 */
package bean;

public class UpdateInfo {

    //是否有信息
    private boolean isShow ;

    //是否强制更新
    private boolean isForce ;

    //更新msg
    private String msg ;

    //更新地址
    private String updateAddr ;

    /**
     * Named getIsShow, so JavaBeans-style introspection sees a property called isShow.
     */
    public boolean getIsShow() {
        return isShow;
    }

    public void setIsShow(boolean show) {
        isShow = show;
    }

    /**
     * Named getIsForce, so bean-style tools see a property called isForce.
     */
    public boolean getIsForce() {
        return isForce;
    }

    public void setIsForce(boolean force) {
        isForce = force;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUpdateAddr() {
        return updateAddr;
    }

    public void setUpdateAddr(String updateAddr) {
        this.updateAddr = updateAddr;
    }
}
