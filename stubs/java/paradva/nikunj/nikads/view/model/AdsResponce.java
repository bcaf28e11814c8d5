// Stand-in for the ad library's AdsResponce (paradva.nikunj.nikads, not served): one promoted
// app (name, package, icon address that Picasso can load; an empty icon shows a default one).
package paradva.nikunj.nikads.view.model;

public class AdsResponce {
    private String appName;
    private String packageName;
    private String icon;

    public AdsResponce(String appName, String packageName, String icon) {
        this.appName = appName;
        this.packageName = packageName;
        this.icon = icon;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIcon() {
        return icon;
    }
}
