// Replacement for the Nammu permission library (not served): the answer to one request.
package pl.tajchert.nammu;

public interface PermissionCallback {
    void permissionGranted();

    void permissionRefused();
}
