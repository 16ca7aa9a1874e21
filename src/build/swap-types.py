#!/usr/bin/env python3
"""Run by android-resources.sh after aapt; not meant to be run by hand.

The R.java files the tree holds give attr the type id 0x04 and anim 0x01, but Debian's aapt v1
insists that attr is the first type ("First type is not attr!"). public.xml therefore pins attr at
0x01 and anim at 0x04, and this script swaps the two type ids everywhere they stand once aapt is
done: in resources.arsc (type strings, type chunks, references, bag parents and keys), in every
compiled XML of the resources package (resource maps, typed attribute values) and in the
generated R.java files. Afterwards the ids are those of the given R.java files.

usage: swap-types.py RESOURCES.ap_ GENERATED_R_DIR
"""
import os
import re
import struct
import sys
import zipfile

A, B = 0x01, 0x04                  # the two type ids that trade places
REF_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference, dynamic attribute


def swap_type(t):
    return B if t == A else A if t == B else t


def swap_id(ident):
    if ident >> 24 == 0x7f:
        return (ident & 0xff00ffff) | (swap_type((ident >> 16) & 0xff) << 16)
    return ident


def fix_u32(buf, off):
    struct.pack_into('<I', buf, off, swap_id(struct.unpack_from('<I', buf, off)[0]))


def fix_value(buf, off):
    """Res_value at off: size u16, res0 u8, dataType u8, data u32."""
    if buf[off + 3] in REF_TYPES:
        fix_u32(buf, off + 4)


def chunks(buf, start, end):
    while start + 8 <= end:
        ctype, hsize, size = struct.unpack_from('<HHI', buf, start)
        if size < 8:
            raise ValueError('bad chunk at %d' % start)
        yield start, ctype, hsize, size
        start += size


def fix_table(buf):
    _, hsize, size = struct.unpack_from('<HHI', buf, 0)
    for pos, ctype, phsize, psize in chunks(buf, hsize, size):
        if ctype != 0x0200:  # package
            continue
        type_strings = struct.unpack_from('<I', buf, pos + 8 + 4 + 256)[0]
        sp = pos + type_strings
        count = struct.unpack_from('<I', buf, sp + 8)[0]
        shsize = struct.unpack_from('<H', buf, sp + 2)[0]
        if count >= max(A, B):
            oa, ob = sp + shsize + 4 * (A - 1), sp + shsize + 4 * (B - 1)
            va, vb = struct.unpack_from('<I', buf, oa)[0], struct.unpack_from('<I', buf, ob)[0]
            struct.pack_into('<I', buf, oa, vb)
            struct.pack_into('<I', buf, ob, va)
        for cpos, ct, chs, cs in chunks(buf, pos + phsize, pos + psize):
            if ct in (0x0201, 0x0202):  # type, type spec: id byte after the header
                tid = buf[cpos + 8]
                buf[cpos + 8] = swap_type(tid)
            if ct != 0x0201:
                continue
            flags = buf[cpos + 9]
            if flags & 0x01:
                raise ValueError('sparse type chunks are not handled')
            entry_count, entries_start = struct.unpack_from('<II', buf, cpos + 12)
            for i in range(entry_count):
                off = struct.unpack_from('<I', buf, cpos + chs + 4 * i)[0]
                if off == 0xffffffff:
                    continue
                e = cpos + entries_start + off
                esize, eflags = struct.unpack_from('<HH', buf, e)
                if eflags & 0x0001:  # complex: map entry
                    fix_u32(buf, e + 8)  # parent
                    mcount = struct.unpack_from('<I', buf, e + 12)[0]
                    m = e + esize
                    for _ in range(mcount):
                        fix_u32(buf, m)      # key
                        fix_value(buf, m + 4)
                        m += 12
                else:
                    fix_value(buf, e + esize)


def fix_xml(buf):
    _, hsize, size = struct.unpack_from('<HHI', buf, 0)
    for pos, ctype, chs, cs in chunks(buf, hsize, size):
        if ctype == 0x0180:  # resource map
            for off in range(pos + chs, pos + cs, 4):
                fix_u32(buf, off)
        elif ctype == 0x0102:  # start element
            ext = pos + chs
            astart, asize, acount = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(acount):
                fix_value(buf, ext + astart + i * asize + 12)
        elif ctype == 0x0104:  # CDATA
            fix_value(buf, pos + chs + 4)


def main(apk, gen):
    tmp = apk + '.tmp'
    with zipfile.ZipFile(apk) as zin, zipfile.ZipFile(tmp, 'w') as zout:
        for info in zin.infolist():
            data = bytearray(zin.read(info))
            if info.filename == 'resources.arsc':
                fix_table(data)
            elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
                fix_xml(data)
            zout.writestr(info, bytes(data))
    os.replace(tmp, apk)
    pattern = re.compile(r'0x7f0([%x%x])([0-9a-fA-F]{4})' % (A, B))
    for dirpath, _, files in os.walk(gen):
        for name in files:
            if name == 'R.java':
                path = os.path.join(dirpath, name)
                with open(path, encoding='utf-8') as f:
                    text = f.read()
                text = pattern.sub(lambda m: '0x7f%02x%s' % (swap_type(int(m.group(1), 16)), m.group(2)), text)
                with open(path, 'w', encoding='utf-8') as f:
                    f.write(text)


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
