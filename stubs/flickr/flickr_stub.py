#!/usr/bin/env python3
"""Stand-in for the Flickr REST API, which can't be reached from here.

Answers flickr.photos.search, flickr.people.getPublicPhotos and flickr.galleries.getPhotos in
Flickr's JSON form (format=json&nojsoncallback=1) over the photos listed in photos.json, pages
them by per_page and page, counts the total, and serves each photo's image at the url_sq and
url_m addresses it reports. Usage: python3 flickr_stub.py PORT
"""
import json
import os
import sys
from http.server import HTTPServer, SimpleHTTPRequestHandler
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'photos.json')) as f:
    PHOTOS = json.load(f)


def matching(method, args):
    if method == 'flickr.photos.search':
        words = args.get('text', '').lower().split()
        return [p for p in PHOTOS if all(w in (p['title'] + ' ' + ' '.join(p['tags'])).lower() for w in words)]
    if method == 'flickr.people.getPublicPhotos':
        return [p for p in PHOTOS if p['owner'] == args.get('user_id')]
    if method == 'flickr.galleries.getPhotos':
        return [p for p in PHOTOS if args.get('gallery_id') in p['galleries']]
    return None


class Handler(SimpleHTTPRequestHandler):
    def __init__(self, *a, **kw):
        super().__init__(*a, directory=HERE, **kw)

    def do_GET(self):
        url = urlparse(self.path)
        if url.path != '/services/rest/':
            return super().do_GET()
        args = {k: v[0] for k, v in parse_qs(url.query).items()}
        found = matching(args.get('method'), args)
        if found is None:
            body = {'stat': 'fail', 'code': 112, 'message': 'Method "%s" not found' % args.get('method')}
        else:
            per_page = max(1, int(args.get('per_page', 100)))
            page = max(1, int(args.get('page', 1)))
            base = 'http://%s/photos/' % self.headers.get('Host')
            shown = found[(page - 1) * per_page: page * per_page]
            body = {'stat': 'ok', 'photos': {
                'page': page, 'pages': (len(found) + per_page - 1) // per_page, 'perpage': per_page,
                'total': str(len(found)),
                'photo': [{'id': p['id'], 'owner': p['owner'], 'title': p['title'], 'datetaken': p['taken'],
                           'url_sq': base + p['id'] + '_s.png', 'url_m': base + p['id'] + '.png'} for p in shown]}}
        data = json.dumps(body).encode()
        self.send_response(200)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    HTTPServer(('localhost', int(sys.argv[1])), Handler).serve_forever()
