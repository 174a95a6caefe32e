#!/usr/bin/env python3
"""Writes values/public.xml (and ids.xml) into a generated resource folder, pinning each resource
that res/ defines to the id that the first commit's R.java gives it under the same name, so that
the R that aapt generates keeps those numbers. Names R.java does not give get free ids from aapt.
Usage: public_ids.py R.java RES_DIR OUT_DIR"""
import os, re, sys
import xml.etree.ElementTree as ET

r_java, res, out = sys.argv[1:4]
given = {}
src = open(r_java, encoding='utf-8').read()
for m in re.finditer(r'public static final class (\w+)\s*\{(.*?)\n\s*\}', src, re.S):
    for d in re.finditer(r'public static final int (\w+)\s*=\s*(\w+)\s*;', m.group(2)):
        given[(m.group(1), d.group(1))] = int(d.group(2), 0)

VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style',
              'attr': 'attr', 'array': 'array', 'string-array': 'array', 'integer-array': 'array',
              'bool': 'bool', 'integer': 'integer', 'plurals': 'plurals', 'fraction': 'fraction'}
defined = {}          # (type, R name) -> resource name
declared_ids = set()  # ids declared in values files
plus_ids = set()      # ids that layouts and menus make with @+id/
for folder in sorted(os.listdir(res)) if os.path.isdir(res) else []:
    path = os.path.join(res, folder)
    kind = folder.split('-')[0]
    for f in sorted(os.listdir(path)):
        full = os.path.join(path, f)
        if kind == 'values':
            if f in ('public.xml',):
                continue
            for el in ET.parse(full).getroot().iter():
                name = el.get('name')
                if not name:
                    continue
                t = VALUE_TAGS.get(el.tag)
                if el.tag == 'item':
                    t = el.get('type')
                    if t == 'id':
                        declared_ids.add(name)
                if t:
                    defined[(t, name.replace('.', '_'))] = name
        else:
            defined[(kind, f.split('.')[0])] = f.split('.')[0]
            if f.endswith('.xml'):
                plus_ids.update(re.findall(r'@\+id/(\w+)', open(full, encoding='utf-8').read()))
for n in plus_ids | declared_ids:
    defined[('id', n)] = n

os.makedirs(os.path.join(out, 'values'), exist_ok=True)
with open(os.path.join(out, 'values', 'public.xml'), 'w', encoding='utf-8') as o:
    o.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (t, rname), name in sorted(defined.items()):
        if (t, rname) in given:
            o.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (t, name, given[(t, rname)]))
    o.write('</resources>\n')
with open(os.path.join(out, 'values', 'ids.xml'), 'w', encoding='utf-8') as o:
    o.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in sorted(plus_ids - declared_ids):
        if ('id', n) in given:
            o.write('  <item type="id" name="%s"/>\n' % n)
    o.write('</resources>\n')
