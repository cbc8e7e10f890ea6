#!/bin/sh
set -e
npm ci
mvn -q dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory=target/aar
C=node_modules/@capacitor/android/capacitor/src/main
cp -r src/main/java $C/java target
for aar in target/aar/*.aar; do
    d=${aar%.aar}
    unzip -qo $aar -d $d && unzip -qo $d/classes.jar -d target/classes
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
    [ ! -d $d/res ] || aapt2 compile --dir $d/res -o $d.zip
done
aapt2 compile --dir $C/res -o target/c.zip
aapt2 compile --dir src/main/res -o target/app.zip
awk -F'[ ;]+' '/ class /{t=$6} / int /{if (t == "style") gsub("_", ".", $5); print "com.sylarex.apps.app79212:" t "/" $5 " = " $7}' \
    src/main/java/com/sylarex/apps/app79212/R.java > target/ids
aapt2 link -o target/app.ap_ --manifest src/main/AndroidManifest.xml --stable-ids target/ids \
    -I ~/.m2/repository/org/robolectric/android-all/14-*/*.jar target/aar/*.zip target/c.zip target/app.zip \
    -A src/main/assets -A $C/assets --java target/java --custom-package com.getcapacitor.android --extra-packages ${packages#:}
mvn -q test "$@"
