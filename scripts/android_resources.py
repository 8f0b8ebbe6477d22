#!/usr/bin/env python3
"""Build step run by Maven in generate-sources.

Unpacks every AAR that Maven copied to target/aars (classes into target/classes, resources into
target/aar/<name>), makes the library resources readable by Debian's aapt 1, pins the app's
resources to the values in src/main/java/.../R.java, and links everything with aapt into
target/resources.ap_ plus one R class for each library package under target/generated-sources/r.
The app keeps its own R.java; aapt's R for the app package is dropped.

Usage: android_resources.py <project dir> <framework-res.apk>
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

APP_PACKAGE = "com.example.myapplication"


def unpack_aars(target, aars):
    classes = os.path.join(target, "classes")
    os.makedirs(classes, exist_ok=True)
    res_dirs, packages = [], []
    for aar in sorted(aars):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(target, "aar", name)
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for member in z.namelist():
                        if not member.startswith("META-INF/"):
                            z.extract(member, classes)
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            patch_library_res(res)
            res_dirs.append(res)
        if os.path.exists(os.path.join(out, "R.txt")):
            manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    return res_dirs, packages


def patch_library_res(res):
    for folder in os.listdir(res):
        m = re.search(r"-v(\d+)", folder)
        if m and int(m.group(1)) >= 31:
            shutil.rmtree(os.path.join(res, folder))
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        new = re.sub(r'(<attr [^>]*?)format="[^"]*"\s*([^>]*name="android:[^"]+")', r"\1\2", new)
        new = re.sub(r'(<attr [^>]*name="android:[^"]+"[^>]*?)\s*format="[^"]*"', r"\1", new)
        new = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%)</dimen>',
                     r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
        new = re.sub(r'[^\n]*<attr[^>]*name="android:lStar"[^>]*/>[^\n]*\n', "", new)
        new = re.sub(r'\s+android:lStar="[^"]*"', "", new)
        new = new.replace('"@id/', '"@+id/')
        if new != text:
            open(path, "w", encoding="utf-8").write(new)


def app_res_copy(project, target):
    src = os.path.join(project, "src", "main", "res")
    out = os.path.join(target, "res-app")
    shutil.rmtree(out, ignore_errors=True)
    shutil.copytree(src, out)
    for path in glob.glob(os.path.join(out, "*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        new = text.replace('"@id/', '"@+id/')
        if new != text:
            open(path, "w", encoding="utf-8").write(new)
    return out


def existing_resources(res):
    """(type, name) of every resource that the app's res folder defines."""
    found = set()
    for folder in os.listdir(res):
        kind = folder.split("-")[0]
        for path in glob.glob(os.path.join(res, folder, "*")):
            base = os.path.basename(path).split(".")[0]
            if kind != "values":
                found.add((kind, base))
            if path.endswith(".xml"):
                text = open(path, encoding="utf-8").read()
                for ident in re.findall(r'"@\+id/([A-Za-z0-9_]+)"', text):
                    found.add(("id", ident))
                if kind == "values":
                    for tag, name in re.findall(r'<(string|color|string-array|array|style|dimen)\s+name="([^"]+)"', text):
                        found.add(({"string-array": "array"}.get(tag, tag), name.replace(".", "_")))
                    for kind2, name in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text):
                        found.add((kind2, name))
    return found


def write_public_pins(project, res):
    r_java = open(os.path.join(project, "src", "main", "java", *APP_PACKAGE.split("."), "R.java"),
                  encoding="utf-8").read()
    found = existing_resources(res)
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    for kind, body in re.findall(r"class (\w+) \{(.*?)\n    \}", r_java, re.S):
        for name, value in re.findall(r"int (\w+) = (0x[0-9a-f]+);", body):
            if (kind, name) not in found:
                continue
            public_name = name.replace("_", ".") if kind == "style" else name
            if kind == "id":
                lines.append('    <item type="id" name="%s"/>' % name)
            lines.append('    <public type="%s" name="%s" id="%s"/>' % (kind, public_name, value))
    lines.append("</resources>")
    values = os.path.join(res, "values")
    os.makedirs(values, exist_ok=True)
    open(os.path.join(values, "public.xml"), "w", encoding="utf-8").write("\n".join(lines) + "\n")


def main():
    project, framework = sys.argv[1], sys.argv[2]
    target = os.path.join(project, "target")
    lib_res, packages = unpack_aars(target, glob.glob(os.path.join(target, "aars", "*.aar")))
    res = app_res_copy(project, target)
    write_public_pins(project, res)
    generated = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(generated, ignore_errors=True)
    os.makedirs(generated)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
               "--extra-packages", ":".join(p for p in packages if p != APP_PACKAGE),
               "-M", os.path.join(project, "src", "main", "AndroidManifest.xml"), "-S", res]
    for lib in lib_res:
        command += ["-S", lib]
    command += ["-I", framework, "-J", generated, "-F", os.path.join(target, "resources.ap_")]
    subprocess.run(command, check=True)
    os.remove(os.path.join(generated, *APP_PACKAGE.split("."), "R.java"))
    for r in glob.glob(os.path.join(generated, "**", "R.java"), recursive=True):
        text = open(r, encoding="utf-8").read()
        if "ColorStateListItem_lStar" in text and "ColorStateListItem_android_lStar" not in text:
            text = re.sub(r"(\n(\s*)public static int ColorStateListItem_lStar = (\w+);)",
                          r"\1\n\2public static int ColorStateListItem_android_lStar = \3;", text)
            open(r, "w", encoding="utf-8").write(text)


if __name__ == "__main__":
    main()
