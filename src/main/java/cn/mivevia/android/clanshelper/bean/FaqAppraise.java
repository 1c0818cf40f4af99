package cn.mivevia.android.clanshelper.bean;

import androidx.annotation.Nullable;

public class FaqAppraise {

    /**
     * appraise : true
     * id : 9cd6ea45be20
     */

    public boolean appraise;
    public String id;

    /**
     * Equality and the hash use id only, so two appraisals of one entry are equal whatever appraise
     * holds; id must be set before comparing or hashing.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null){
            return false;
        }
        if (obj instanceof FaqAppraise){
            return this.id.equals(((FaqAppraise) obj).getId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public String getId() {
        return id;
    }

    public boolean isAppraise() {
        return appraise;
    }

    public void setAppraise(boolean appraise) {
        this.appraise = appraise;
    }

    public void setId(String id) {
        this.id = id;
    }
}
