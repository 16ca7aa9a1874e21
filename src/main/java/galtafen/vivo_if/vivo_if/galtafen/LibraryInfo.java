/*
 * Holds the library's fixed build metadata as compile-time constants: build type, debug flag,
 * package name, packaging, version code and version name.
 */
package galtafen.vivo_if.vivo_if.galtafen;

public final class LibraryInfo {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.evmerel.widget.common";
    public static final String PACKAGING = "aar";
    public static final int VERSION_CODE = 1003009;
    public static final String VERSION_NAME = "1.0.3.9";
}
