#!/usr/bin/env python3
"""Stand-in for the app's servers (the update server, the news feed and the picture hosts), which
can't be had here. Started as `python3 stubs/server/server.py PORT [DATA_DIR]`; the app reaches it
as its HTTP proxy, so it gets absolute URIs and answers by path, from the data files in DATA_DIR
(default: this folder): catalogue.sql, release.json and news.json."""
import hashlib
import io
import json
import os
import sqlite3
import struct
import sys
import tempfile
import urllib.parse
import zipfile
import zlib
from email.utils import formatdate
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from xml.sax.saxutils import escape

DATA = sys.argv[2] if len(sys.argv) > 2 else os.path.dirname(os.path.abspath(__file__))
PUBLIC = '/andro_devices/www/public/'


def build_zip():
    """extandrodevices.db built from catalogue.sql, zipped; returns (zip bytes, picture URLs)."""
    with tempfile.TemporaryDirectory() as tmp:
        path = os.path.join(tmp, 'extandrodevices.db')
        db = sqlite3.connect(path)
        db.executescript(open(os.path.join(DATA, 'catalogue.sql'), encoding='utf-8').read())
        db.commit()
        pictures = {row[0] for row in db.execute(
            'SELECT mainPicture FROM devices UNION SELECT url FROM images') if row[0]}
        db.close()
        out = io.BytesIO()
        with zipfile.ZipFile(out, 'w', zipfile.ZIP_DEFLATED) as z:
            info = zipfile.ZipInfo('extandrodevices.db', date_time=(2026, 1, 1, 0, 0, 0))
            info.compress_type = zipfile.ZIP_DEFLATED
            z.writestr(info, open(path, 'rb').read())
        return out.getvalue(), pictures


def png(url, width=64, height=64):
    """A small PNG of one colour, picked from the URL."""
    rgb = hashlib.md5(url.encode()).digest()[:3]
    raw = b''.join(b'\x00' + rgb * width for _ in range(height))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def rss(query):
    """RSS 2.0 of the news items whose title holds every word of the query."""
    words = query.lower().split()
    items = [n for n in json.load(open(os.path.join(DATA, 'news.json'), encoding='utf-8'))
             if all(w in n['title'].lower() for w in words)]
    body = ''.join('<item><title>%s</title><link>%s</link><pubDate>%s</pubDate></item>'
                   % (escape(n['title']), escape(n['link']), escape(n['date'])) for n in items)
    return ('<?xml version="1.0" encoding="UTF-8"?><rss version="2.0"><channel><title>%s</title>'
            '<link>http://news.google.com/</link><description>News</description>%s</channel></rss>'
            % (escape(query), body)).encode('utf-8')


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def reply(self, code, body, kind):
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        form = urllib.parse.parse_qs(self.rfile.read(int(self.headers.get('Content-Length', 0))).decode())
        if urllib.parse.urlsplit(self.path).path != PUBLIC + 'dbupdates.php' or 'device' not in form:
            return self.reply(404, b'not found', 'text/plain')
        release = json.load(open(os.path.join(DATA, 'release.json'), encoding='utf-8'))
        answer = {'version': release['version'], 'description': release['description'],
                  'databases': [{'hash': hashlib.md5(ZIP).hexdigest()}]}
        self.reply(200, json.dumps(answer).encode(), 'application/json')

    def do_GET(self):
        url = urllib.parse.urlsplit(self.path)
        if url.path == PUBLIC + 'extandrodevices.zip':
            self.reply(200, ZIP, 'application/zip')
        elif url.path == '/news':
            query = urllib.parse.parse_qs(url.query).get('q', [''])[0]
            self.reply(200, rss(query), 'application/rss+xml; charset=UTF-8')
        elif self.path in PICTURES:
            self.reply(200, png(self.path), 'image/png')
        else:
            self.reply(404, b'not found', 'text/plain')

    def log_message(self, fmt, *args):
        sys.stderr.write('stand-in server: %s\n' % (fmt % args))


ZIP, PICTURES = build_zip()

if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler)
    print('stand-in server on port %d' % server.server_address[1], flush=True)
    server.serve_forever()
