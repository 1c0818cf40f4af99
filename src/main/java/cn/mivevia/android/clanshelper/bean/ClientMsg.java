/*
 * Bundles a game package name, a game type tag and a new-user flag as public fields with bean
 * accessors.
 */
package cn.mivevia.android.clanshelper.bean;

public class ClientMsg {

    /**
     * gamePkg : 包名
     * type : coc
     * isNewUser :是否是新用户
     */

    public String gamePkg;
    public String type;
    /**
     * The boolean accessors are isNewUser() and setNewUser(), so the setter name drops the is
     * prefix that the field keeps.
     */
    public boolean isNewUser;

    public String getGamePkg() {
        return gamePkg;
    }

    public String getType() {
        return type;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setGamePkg(String gamePkg) {
        this.gamePkg = gamePkg;
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    public void setType(String type) {
        this.type = type;
    }
}
