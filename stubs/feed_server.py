#!/usr/bin/env python3
"""Stand-in for the air-quality feed, which is an outside server: serves stations from a JSON file.

    python3 stubs/feed_server.py PORT STATIONS.json

Listens on 127.0.0.1:PORT. GET /feed/<city>/ (any query) answers {"status": "ok", "data": ...}
with the record of that city (names matched case-insensitively), or
{"status": "error", "data": "Unknown station"} for a city the file does not hold.
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import unquote, urlsplit


def load_stations(path):
    with open(path, encoding="utf-8") as f:
        return {city.lower(): record for city, record in json.load(f).items()}


class FeedHandler(BaseHTTPRequestHandler):
    stations = {}

    def do_GET(self):
        parts = [unquote(p) for p in urlsplit(self.path).path.split("/") if p]
        if len(parts) != 2 or parts[0] != "feed":
            self.send_error(404)
            return
        record = self.stations.get(parts[1].lower())
        answer = ({"status": "ok", "data": record} if record is not None
                  else {"status": "error", "data": "Unknown station"})
        body = json.dumps(answer).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    FeedHandler.stations = load_stations(sys.argv[2])
    HTTPServer(("127.0.0.1", int(sys.argv[1])), FeedHandler).serve_forever()
