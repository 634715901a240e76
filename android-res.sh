#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-sources) in the project folder, after the AARs are copied to
# target/aar/main and target/aar/test. 1. AAR classes -> target/classes, target/test-classes
# 2. aapt: app res + AAR res -> target/resources.ap_ and the library R classes  3. Robolectric's test_config.properties
set -euo pipefail
T=target; G=$T/generated-sources/r
rm -rf "$G" && mkdir -p "$G" $T/classes/com/android/tools $T/test-classes
res=(); pkgs=()
for a in $T/aar/main/*.aar $T/aar/test/*.aar; do
  d=${a%.aar}/; rm -rf "$d"; unzip -qo "$a" -d "$d"
  case $a in $T/aar/test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in "$d"classes.jar "$d"libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $out; fi; done
  if [ -d "$d"res ]; then
    # aapt v1 fixes: drop API 31 attr android:lStar (framework-res is API 29); <id name=x/> is aapt2-only syntax
    find "$d"res -name '*.xml' -exec sed -i -e '/android:lStar/d' -e 's#<id name=\("[^"]*"\) */>#<item type="id" name=\1/>#g' {} +
    res+=(-S "$d"res)
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
  # androidx.lifecycle.runtime's R is kept by hand in src/main/java (its id pinned in public.xml)
  if [ "$pkg" != androidx.lifecycle.runtime ]; then pkgs+=("$pkg"); fi
done
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$G" -F $T/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
rm "$G"/com/termux/R.java   # the app's R is hand-kept in src/main/java (ids pinned by res/values/public.xml)
javac -nowarn -d $T/classes $(find "$G" -name R.java)
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.termux
PROPS
