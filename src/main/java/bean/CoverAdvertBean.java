/*
 * Carries a single logo string that has a getter but no setter, so nothing in this class assigns
 * it.
 */
package bean;

import java.io.Serializable;

/**
 * Splash advert.
 */
public class CoverAdvertBean implements Serializable {

    private String logo;

    public String getLogo() {
        return logo;
    }

    @Override
    public String toString() {
        return "CoverAdvertBean{" +
                "logo='" + logo + '\'' +
                '}';
    }
}
