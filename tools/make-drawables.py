#!/usr/bin/env python3
# Makes the placeholder bitmap drawables of src/main/res/drawable: each is one plain solid shape
# on a background (no text), in colours that tell the images apart. PNGs are written with
# zlib+struct, GIFs (one frame) with a small LZW encoder. Standard library only.
# Run from anywhere: python3 tools/make-drawables.py
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "res", "drawable")


def hex_rgb(h):
    h = h.lstrip("#")
    return tuple(int(h[i:i + 2], 16) for i in (0, 2, 4))


# ---- shapes: each returns a function (x, y) -> True when the pixel is inside the shape ----

def rect(x0, y0, x1, y1):
    return lambda x, y: x0 <= x < x1 and y0 <= y < y1


def solid():
    return lambda x, y: False


def circle(cx, cy, r):
    return lambda x, y: (x + 0.5 - cx) ** 2 + (y + 0.5 - cy) ** 2 <= r * r


def up_triangle(w, h, margin):
    # apex at the top middle, base at the bottom
    def inside(x, y):
        top, bottom = margin, h - margin
        if y < top or y >= bottom:
            return False
        half = (y - top + 1) / (bottom - top) * (w / 2 - margin)
        return abs(x + 0.5 - w / 2) <= half
    return inside


def pixels(w, h, bg, fg, shape):
    """Yields rows of palette indices: 0 = background, 1 = shape."""
    return [[1 if shape(x, y) else 0 for x in range(w)] for y in range(h)]


# ---- PNG ----

def write_png(path, w, h, bg, fg, shape):
    pal = [hex_rgb(bg), hex_rgb(fg)]
    raw = bytearray()
    for row in pixels(w, h, bg, fg, shape):
        raw.append(0)  # filter: none
        for i in row:
            raw.extend(pal[i])

    def chunk(kind, data):
        c = kind + data
        return struct.pack(">I", len(data)) + c + struct.pack(">I", zlib.crc32(c) & 0xFFFFFFFF)

    png = b"\x89PNG\r\n\x1a\n"
    png += chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
    png += chunk(b"IDAT", zlib.compress(bytes(raw), 9))
    png += chunk(b"IEND", b"")
    with open(path, "wb") as f:
        f.write(png)


# ---- GIF (one frame, 2-colour global table) ----

def lzw_encode(indices, min_code_size):
    clear = 1 << min_code_size
    eoi = clear + 1
    out = bytearray()
    acc = 0
    nbits = 0

    def emit(code, size):
        nonlocal acc, nbits
        acc |= code << nbits
        nbits += size
        while nbits >= 8:
            out.append(acc & 0xFF)
            acc >>= 8
            nbits -= 8

    def reset():
        return {(i,): i for i in range(clear)}, eoi + 1, min_code_size + 1

    table, next_code, size = reset()
    emit(clear, size)
    prefix = ()
    for k in indices:
        s = prefix + (k,)
        if s in table:
            prefix = s
            continue
        emit(table[prefix], size)
        if next_code < 4096:
            table[s] = next_code
            if next_code == (1 << size) and size < 12:
                size += 1
            next_code += 1
        else:
            emit(clear, size)
            table, next_code, size = reset()
        prefix = (k,)
    if prefix:
        emit(table[prefix], size)
    emit(eoi, size)
    if nbits:
        out.append(acc & 0xFF)
    return bytes(out)


def write_gif(path, w, h, bg, fg, shape):
    flat = [i for row in pixels(w, h, bg, fg, shape) for i in row]
    min_code_size = 2
    data = lzw_encode(flat, min_code_size)
    gif = bytearray(b"GIF89a")
    gif += struct.pack("<HHBBB", w, h, 0x80, 0, 0)  # global colour table, 2 entries
    gif += bytes(hex_rgb(bg)) + bytes(hex_rgb(fg))
    gif += b"\x2c" + struct.pack("<HHHHB", 0, 0, w, h, 0)  # image descriptor
    gif.append(min_code_size)
    for i in range(0, len(data), 255):
        block = data[i:i + 255]
        gif.append(len(block))
        gif += block
    gif += b"\x00\x3b"
    with open(path, "wb") as f:
        f.write(bytes(gif))


def main():
    os.makedirs(OUT, exist_ok=True)

    def png(name, w, h, bg, fg, shape):
        write_png(os.path.join(OUT, name + ".png"), w, h, bg, fg, shape)

    def gif(name, w, h, bg, fg, shape):
        write_gif(os.path.join(OUT, name + ".gif"), w, h, bg, fg, shape)

    # small icons: a filled circle on a light square
    for name, fg in [("ic_launcher", "#3F7EE8"), ("icon_avatar", "#9E9E9E"),
                     ("icon_index_life", "#43A047"), ("icon_fenrun", "#FB8C00"),
                     ("icon_dianpu", "#8E24AA")]:
        png(name, 48, 48, "#F5F5F5", fg, circle(24, 24, 20))

    # shift keys: an upward triangle, grey when off and blue when on
    png("keyboard_icon_shift", 48, 48, "#FFFFFF", "#616161", up_triangle(48, 48, 10))
    png("keyboard_icon_shift_check", 48, 48, "#FFFFFF", "#3F7EE8", up_triangle(48, 48, 10))

    # status backgrounds behind text: dark green (white text) and light grey (dark text)
    png("icon_businessmanager_status_2", 96, 40, "#43A047", "#43A047", solid())
    png("icon_businessmanager_status_1", 96, 40, "#E0E0E0", "#E0E0E0", solid())

    # PIN field: six slots' worth of width; the filled bar grows with the number of digits
    for n in range(7):
        png("icon_pin_%d" % n, 288, 48, "#EEEEEE", "#455A64", rect(0, 8, 48 * n, 40))

    # pictures: a plain block with a lighter panel
    png("image_banner_default", 360, 200, "#1565C0", "#64B5F6", rect(40, 40, 320, 160))
    png("pic_yqhy_tqtc", 120, 120, "#E0E0E0", "#BDBDBD", rect(20, 20, 100, 100))
    for i, (bg, fg) in enumerate([("#00897B", "#80CBC4"), ("#5E35B1", "#B39DDB"),
                                  ("#F4511E", "#FFAB91"), ("#3949AB", "#9FA8DA")], start=1):
        png("image_identity_photoupload_%d" % i, 320, 200, bg, fg, rect(30, 30, 290, 170))
    for i, (bg, fg) in enumerate([("#C62828", "#EF9A9A"), ("#2E7D32", "#A5D6A7"),
                                  ("#283593", "#9FA8DA")], start=1):
        png("bj_dymg0%d" % i, 360, 640, bg, fg, rect(40, 80, 320, 480))
    guide = ["#E53935", "#D81B60", "#8E24AA", "#5E35B1", "#3949AB", "#3F7EE8",
             "#039BE5", "#00ACC1", "#00897B", "#43A047", "#7CB342", "#F4511E"]
    for i, bg in enumerate(guide, start=1):
        png("image_useinstructions_%d" % i, 360, 640, bg, "#FFFFFF", rect(60, 120, 300, 520))

    # GIFs loaded through Glide's loadImage (one frame each)
    gif("image_progress", 48, 48, "#FFFFFF", "#3F7EE8", circle(24, 24, 18))
    gif("gif_shoppingmall_loading", 48, 48, "#FFFFFF", "#FB8C00", circle(24, 24, 18))
    gif("gif_red_content", 280, 360, "#E53935", "#FFD54F", circle(140, 180, 60))
    gif("main_module_share2", 48, 48, "#FFFFFF", "#E91E63", circle(24, 24, 20))


if __name__ == "__main__":
    main()
