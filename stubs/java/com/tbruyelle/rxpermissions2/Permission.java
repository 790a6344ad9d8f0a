// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions 0.10.x): the result for one
// permission (or, from requestEachCombined, for several joined by ", ").
package com.tbruyelle.rxpermissions2;

public class Permission {
    public final String name;
    /**
     * This class has no shouldShowRequestPermissionRationale field, although the library's
     * Permission carries one.
     */
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted + "}";
    }
}
