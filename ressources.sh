#!/bin/bash
# Run by Maven (generate-sources). Unpacks the AARs that Maven copied to target/aar, puts their
# classes in target/classes where javac and surefire see them, links the app's, Capacitor's and
# every AAR's res with Debian's aapt into target/resources.ap_ (assets included) and the libraries'
# R.java, and tells Robolectric where these are.
set -euo pipefail
cap=node_modules/@capacitor/android/capacitor/src/main
t=target
mkdir -p $t/classes $t/r $t/test-classes/com/android/tools
res=(-S src/main/res -S $cap/res)
paquets=()
for aar in $t/aar/*.aar; do
    d=${aar%.aar}
    rm -rf "$d"
    unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qqo "$d/classes.jar" -d $t/classes; fi
    if [ -d "$d/res" ]; then
        # aapt 1 does not know <id name="…"/>; <item type="id" name="…"/> is the same entry.
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$d/res")
        paquet=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        # androidx.viewpager.R is committed with the app's sources.
        if [ "$paquet" != androidx.viewpager ]; then paquets+=("$paquet"); fi
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -A src/main/assets -A $cap/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/r -F $t/resources.ap_ \
    --custom-package com.getcapacitor.android --extra-packages "$(IFS=:; echo "${paquets[*]}")"
cat > $t/test-classes/com/android/tools/test_config.properties <<FIN
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.getcapacitor.android
FIN
