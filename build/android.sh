#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources) after maven-dependency-plugin has copied the AARs to
# target/aar/main and target/aar/test. Unpacks each AAR, puts its classes into target/classes
# (test AARs into target/test-classes), makes its resources readable for Debian's aapt v1, then
# runs aapt for R and the resource package, and writes the config that Robolectric reads.
# $1: the class path of the antrun plugin, which holds jarjar.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar/x $T/generated-sources/r
mkdir -p $T/aar/x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=() pkgs=()
for aar in $T/aar/main/*.aar $T/aar/test/*.aar; do
    d=$T/aar/x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    out=$T/classes
    [[ $aar == $T/aar/test/* ]] && out=$T/test-classes
    if [[ $aar == */library-3.4.0.aar ]]; then
        # The sliding panel is built against the old support library: point it at AndroidX.
        printf 'rule android.support.v4.view.** androidx.core.view.@1\nrule android.support.v4.widget.** androidx.core.widget.@1\nrule android.support.v7.widget.RecyclerView** androidx.recyclerview.widget.RecyclerView@1\n' > $T/aar/x/rules.txt
        java -cp "$1" org.pantsbuild.jarjar.Main process $T/aar/x/rules.txt "$d/classes.jar" "$d/moved.jar"
        mv "$d/moved.jar" "$d/classes.jar"
    fi
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [[ -f $jar ]] && unzip -qo "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null || true
    done
    [[ $out == $T/classes && -d $d/res ]] || continue
    rm -rf "$d"/res/*-v3?
    export MACROS=$(cat "$d"/res/values*/*.xml | perl -0ne 'print "$1\t$2\n" while /<macro name="([^"]+)">([^<]*)<\/macro>/g')
    find "$d/res" -name '*.xml' -print0 | xargs -0 perl -0pi -e '
        BEGIN { %macro = map { split /\t/ } split /\n/, $ENV{MACROS} }
        s/\s*<macro name="[^"]+">[^<]*<\/macro>//g; s/\@macro\/(\w+)/$macro{$1}/g;
        s/<id name=/<item type="id" name=/g; s/<\/id>/<\/item>/g; s/="\@id\//="\@+id\//g;
        s/<attr format="[^"]*" (name="android:[^"]*")/<attr $1/g; s/(<attr name="android:[^"]*") format="[^"]*"/$1/g;
        s/<dimen name="([^"]+)">([^<]*%)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g;
        s/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g;'
    res+=(-S "$d/res")
    if [[ -s $d/R.txt ]]; then
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.gallalix.radiostanicebosna\n' \
    "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
