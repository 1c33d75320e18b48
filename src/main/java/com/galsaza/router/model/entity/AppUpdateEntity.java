/*
 * Holds an update offer: a forced-upgrade flag plus three strings for the new version, its info
 * text and a URL. The strings stay null and the flag false until set.
 */
package com.galsaza.router.model.entity;

import com.galsaza.common.BaseEntity;

public class AppUpdateEntity extends BaseEntity {
    private boolean isForcedUpgrade;
    private String newVersion, info, url;

    public String getInfo() {
        return info;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getUrl() {
        return url;
    }

    /**
     * False unless setIsForcedUpgrade was called with true.
     */
    public boolean isForcedUpgrade() {
        return isForcedUpgrade;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setIsForcedUpgrade(boolean isForcedUpgrade) {
        this.isForcedUpgrade = isForcedUpgrade;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
