#!/usr/bin/env python3
"""Stand-in for the exit-list server, which can't be had here.

Answers GET /exit_9/<appId> with the JSON file named when it starts, 404 to anything else.
    python3 stubs/exit_server.py stubs/exit_list.json [port, default 8080]
"""
import http.server
import sys

body = open(sys.argv[1], "rb").read()
port = int(sys.argv[2]) if len(sys.argv) > 2 else 8080


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        found = self.path.startswith("/exit_9/") and len(self.path) > len("/exit_9/")
        self.send_response(200 if found else 404)
        self.send_header("Content-Type", "application/json")
        self.end_headers()
        if found:
            self.wfile.write(body)


http.server.HTTPServer(("127.0.0.1", port), Handler).serve_forever()
