#!/usr/bin/env python3
"""Pins the resource ids that the code holds as numbers (the ResourceIds and Resources classes) to their values.

Writes OUT/values/public.xml with a <public> entry for every such id whose resource is defined in
one of the res dirs given (aapt rejects a public entry without its resource), and
OUT/values/ids.xml declaring the view ids. Usage: public-ids.py SRC_JAVA OUT RES_DIR...
"""
import os, re, sys

src, out, res_dirs = sys.argv[1], sys.argv[2], sys.argv[3:]
TYPES = {0x03: 'array', 0x05: 'bool', 0x09: 'font', 0x0a: 'id', 0x0b: 'integer', 0x10: 'plurals', 0x12: 'string'}
ids = {}
for root, _, files in os.walk(src):
    for f in files:
        if f.endswith('.java') and 'Resource' in f:
            for m in re.finditer(r'(\w+)\s*=\s*(0x7f[0-9a-fA-F]{6}|21\d{8})\s*;', open(os.path.join(root, f)).read()):
                v = int(m.group(2), 0)
                ids[(TYPES[(v >> 16) & 0xff], m.group(1))] = v

defined = set()
tag = re.compile(r'<(string-array|integer-array|array|string|bool|integer|plurals|item type="(\w+)")\s+name="([^"]+)"')
for d in res_dirs:
    for root, _, files in os.walk(d):
        folder = os.path.basename(root).split('-')[0]
        for f in files:
            if folder == 'font':
                defined.add(('font', os.path.splitext(f)[0]))
            elif folder == 'values' and f.endswith('.xml'):
                for m in tag.finditer(open(os.path.join(root, f), errors='ignore').read()):
                    t = m.group(2) or m.group(1)
                    defined.add(('array' if t.endswith('array') else t, m.group(3)))

os.makedirs(os.path.join(out, 'values'), exist_ok=True)
with open(os.path.join(out, 'values', 'ids.xml'), 'w') as fh:
    fh.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (t, n), v in sorted(ids.items()):
        if t == 'id':
            fh.write(f'    <item type="id" name="{n}" />\n')
    fh.write('</resources>\n')
with open(os.path.join(out, 'values', 'public.xml'), 'w') as fh:
    fh.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (t, n), v in sorted(ids.items(), key=lambda e: e[1]):
        if t == 'id' or (t, n) in defined:
            fh.write(f'    <public type="{t}" name="{n}" id="0x{v:08x}" />\n')
    fh.write('</resources>\n')
