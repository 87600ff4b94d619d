#!/usr/bin/env bash
# Called by pom.xml: unpacks each AAR that Maven copied to target/aar/<scope>, puts its classes.jar
# on that scope's class path and compiles its res/ with the app's by aapt into R and target/resources.ap_.
# javac runs after this, so the app's own android.arch.lifecycle.LifecycleRegistry replaces the runtime AAR's.
set -e
framework=$1
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
res=()
pkgs=()
for scope in compile test; do
  out=$PWD/$T/classes
  [ $scope = test ] && out=$PWD/$T/test-classes
  for aar in $T/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$OLDPWD/$aar")
    [ -f "$dir/classes.jar" ] && (cd "$out" && jar xf "$OLDPWD/$dir/classes.jar")
    [ $scope = compile ] || continue
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$framework" -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
