#!/bin/sh
# Puts each AAR's classes.jar on its class path (Maven leaves AARs off), makes R with Debian's aapt
# and tells Robolectric where the manifest and the resource apk are.
set -e
cd target
unpack() {
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        (cd "$2" && jar xf "../$aar" classes.jar && jar xf classes.jar && rm classes.jar)
    done
}
unpack aars classes
unpack test-aars test-classes
mkdir -p constraintlayout generated-sources/r test-classes/com/android/tools
(cd constraintlayout && jar xf ../aars/constraintlayout-1.1.3.aar res)
aapt package -f -m --auto-add-overlay --extra-packages androidx.constraintlayout.widget \
    -M ../src/main/AndroidManifest.xml -S ../src/main/res -S constraintlayout/res \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$(cd .. && pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/resources.ap_
android_custom_package=com.onicore.space
PROPS
