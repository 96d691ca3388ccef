#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: every resource that ships (in src/main/res or a library
AAR's R.txt under target/aars, so run after a build) and is named in one of the app's resource
tables (ResourceIds, Layout, ...) is pinned to the table's number, so R and the tables agree.
Run from the project root: python3 tools/pin-resources.py"""
import glob, os, re

TABLES = {'AnimResources': 'animator', 'AttrResources': 'attr', 'BoolResources': 'bool',
          'ColorResources': 'color', 'Dimen': 'dimen', 'GtmConfig': 'raw', 'IdResources': 'array',
          'Integer': 'integer', 'Layout': 'layout', 'Menu2': 'menu', 'ResourceIds': 'string',
          'Xml': 'xml'}
SRC = 'src/main/java/com/telsarix/v3mobilesecurity/'
RES = 'src/main/res/'

shipped = set()
for path in glob.glob('target/aars/*/R.txt'):
    for line in open(path):
        parts = line.split()
        if len(parts) >= 3:
            shipped.add((parts[1], parts[2]))
for path in glob.glob(RES + '*/*'):
    folder = os.path.basename(os.path.dirname(path)).split('-')[0]
    name = os.path.splitext(os.path.basename(path))[0]
    if folder == 'values':
        text = open(path, encoding='utf-8').read()
        for kind, item in re.findall(r'<(string-array|integer-array|array|string|color|dimen|bool|integer|attr)\s+name="([^"]+)"', text):
            shipped.add(({'string-array': 'array', 'integer-array': 'array'}.get(kind, kind), item))
        for kind, item in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text):
            shipped.add((kind, item))
    else:
        shipped.add((folder, name))

lines = []
for table, kind in sorted(TABLES.items(), key=lambda t: t[1]):
    text = open(SRC + table + '.java', encoding='utf-8').read()
    for name, value in re.findall(r'public static final int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', text):
        if (kind, name) in shipped:
            lines.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, name, int(value, 0)))

with open(RES + 'values/public.xml', 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n'
              '<!-- Written by tools/pin-resources.py: resources named in the code\'s tables keep those numbers -->\n'
              '<resources>\n' + '\n'.join(lines) + '\n</resources>\n')
print(len(lines), 'pinned')
