#!/usr/bin/env python3
# Rewrites src/main/res/values/public.xml: pins, at the ids the committed R.java files hold, every
# resource that res/ defines.
# Run it after adding resources.
import re,os,glob,sys
top=os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main")
ids={}
for f in glob.glob(top+"/java/**/R.java",recursive=True):
    t=None
    for l in open(f):
        m=re.search(r"class (\w+)",l)
        if m and m.group(1)!="R": t=m.group(1)
        m=re.search(r"int (\w+) = (0x[0-9a-fA-F]+|\d+);",l)
        if m and t and t!="styleable": ids[(t,m.group(1))]=int(m.group(2),0)
defined=set()
for d in glob.glob(top+"/res/*/"):
    base=os.path.basename(d.rstrip("/")).split("-")[0]
    for f in glob.glob(d+"*"):
        name=os.path.splitext(os.path.basename(f))[0]
        if name.endswith(".9"): name=name[:-2]
        if base!="values": defined.add((base,name))
        if f.endswith(".xml"):
            s=open(f).read()
            for m in re.finditer(r"@\+id/(\w+)",s): defined.add(("id",m.group(1)))
            if base=="values":
                for m in re.finditer(r"<(string-array|integer-array|string|style|color|dimen|integer|bool|array|attr|item|plurals)\b([^>]*)>",s):
                    tag,attrs=m.groups()
                    nm=re.search(r'name="([^"]+)"',attrs)
                    if not nm or ":" in nm.group(1): continue
                    typ={"string-array":"array","integer-array":"array"}.get(tag,tag)
                    if tag=="item":
                        tm=re.search(r'type="(\w+)"',attrs)
                        if not tm: continue
                        typ=tm.group(1)
                    defined.add((typ,nm.group(1).replace(".","_") if typ=="style" else nm.group(1)))
stylename={}
for d in glob.glob(top+"/res/values*/*.xml"):
    for m in re.finditer(r'<style name="([^"]+)"',open(d).read()): stylename[m.group(1).replace(".","_")]=m.group(1)
out=['<?xml version="1.0" encoding="utf-8"?>','<!-- Keeps the ids that the committed R.java files hold. -->','<resources>']
for (t,n),v in sorted(ids.items(),key=lambda x:x[1]):
    if (t,n) in defined:
        out.append(f'    <public type="{t}" name="{stylename.get(n,n) if t=="style" else n}" id="0x{v:08x}" />')
out.append('</resources>')
open(top+"/res/values/public.xml","w").write("\n".join(out)+"\n")
print(len(out)-4,"pinned")
