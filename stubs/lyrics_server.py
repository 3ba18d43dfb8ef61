#!/usr/bin/env python3
"""Stand-in for the lyrics data server (https://lyrics-data.example) that the app updates from.

Serves the app's six JSON endpoints under /json/ from DATA_DIR/lyrics.json, which holds one array
for each (status, version, song, album_song, album, more), and any other path as a file of DATA_DIR:
the album photos and app icons. A photo or icon given as a path is answered as an address on this
server. The data file is read on every request, so edits show at the app's next update.

    python3 stubs/lyrics_server.py DATA_DIR [PORT]      (port 8000 by default, on 127.0.0.1)
"""
import functools, json, os, sys
from http.server import SimpleHTTPRequestHandler, ThreadingHTTPServer

ENDPOINTS = {"/json/status.php": "status", "/json/version.php": "version", "/json/bts00/all_song.php": "song",
             "/json/bts00/album_song.php": "album_song", "/json/bts00/all_album.php": "album",
             "/json/app/more.php": "more"}


class Handler(SimpleHTTPRequestHandler):
    def do_GET(self):
        key = ENDPOINTS.get(self.path.split("?")[0])
        if key is None:
            return super().do_GET()
        with open(os.path.join(self.directory, "lyrics.json"), encoding="utf-8") as f:
            data = {k: v for k, v in json.load(f).items() if k == key}
        for row in data.get(key, []):
            for field in ("photo", "icon_app"):
                if field in row and "://" not in row[field]:
                    row[field] = f"http://{self.headers['Host']}/{row[field]}"
        body = json.dumps(data, ensure_ascii=False).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 8000
    handler = functools.partial(Handler, directory=os.path.abspath(sys.argv[1]))
    print(f"lyrics data stand-in on http://127.0.0.1:{port}/ serving {sys.argv[1]}", flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), handler).serve_forever()
