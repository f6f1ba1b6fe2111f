#!/usr/bin/env python3
"""Stand-in for the news server (the real one cannot be had here).

A small HTTP server on 127.0.0.1 with a data set of its own. It serves every endpoint of
service/IApiDeclaration.java as JSON: the topic news feeds in pages, the newspaper's issue
calendar and its issues, the legal documents with search, type and date filters, the ads config,
and plain PNG placeholders for the pictures. POST /publish/<type> puts a new article at the top of
a topic, as a newsroom would.

Under /old/ it serves the older version's RSS-like XML feeds: the menu feeds of its tabs, the
material feeds of their sections, a "dummy" list of document feeds, photo groups and their
pictures (?catalog=), and videos.

    python3 stubs/server/news_server.py [port]        (port 8642 by default)
"""
import datetime
import email.utils
import json
import re
import sys
import threading
import zlib
import struct
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit
from xml.sax.saxutils import escape

PAGE_SIZE = 12

TOPICS = {
    "daily-news": "Новости", "gos": "Власть", "ekonomika": "Экономика", "regional-news": "В регионах",
    "mir": "В мире", "bezopasnost": "Происшествия", "obshestvo": "Общество", "sport": "Спорт", "kultura": "Культура",
}
SUBJECTS = ["бюджет", "транспорт", "выборы", "погода", "театр", "футбол", "наука", "медицина", "школы", "торговля",
            "энергетика", "строительство"]
DOC_TYPES = [("fedzakon", "Федеральный закон"), ("postanov", "Постановление"), ("ukaz", "Указ"), ("prikaz", "Приказ"),
             ("soobshenie", "Сообщение"), ("raspr", "Распоряжение"), ("zakonoproekt", "Законопроект")]

lock = threading.Lock()
START = datetime.datetime.utcnow().replace(microsecond=0)


def utc(moment):
    return moment.strftime("%Y-%m-%dT%H:%M:%SZ")


def paragraphs(subject, count):
    return "\n\n".join("Абзац %d о теме «%s». Корреспонденты рассказывают подробности, приводят мнения "
                       "экспертов и цифры, которые помогают понять, что происходит." % (i + 1, subject)
                       for i in range(count))


def image(name, title="", authors=""):
    return {"uri": "/img/%s.png" % name, "title": title, "authors": authors}


def article(topic, n, moment):
    subject = SUBJECTS[n % len(SUBJECTS)]
    spiegel = 1 if n % 5 == 0 else 0
    item = {
        "obj_id": "%s-%d" % (topic, n), "obj_kind": "article",
        "title": "%s: %s, материал %d" % (TOPICS[topic], subject, n),
        "url": "/%s/%d.html" % (topic, n),
        "text": paragraphs(subject, 6 if n % 2 == 0 else 2),
        "text_is_full": 0 if n % 3 == 2 else 1,
        "crc": "c%x" % zlib.crc32(("%s-%d" % (topic, n)).encode()),
        "datetime_utc": utc(moment), "authors": "Автор %d" % (n % 4 + 1), "spiegel": spiegel,
        "main_image": image("%s-%d" % (topic, n), "Снимок к материалу %d" % n, "Фотограф %d" % (n % 3 + 1)) if spiegel else None,
        "images": [image("%s-%d-%d" % (topic, n, i), "Кадр %d" % (i + 1), "Фотограф %d" % (i + 1)) for i in range(n % 4)],
        "videos": [{"video_id": n, "video_kind": "mp4", "uri": "/%s/%d/video" % (topic, n), "video_uri": "/video/%s-%d.mp4" % (topic, n),
                    "image_uri": "/img/video-%s-%d.png" % (topic, n), "image_width": 640, "image_height": 360,
                    "title": "Видео %d" % n, "text": "", "custom_author": "", "authors": ""}] if n % 4 == 1 else [],
        "attachments": [], "fasc_date": "", "fasc_broadside": "", "doc_type": "", "publish_date": "", "sign_date": "",
        "effective_dates": "",
    }
    return item


def build_news():
    news = {}
    for topic in TOPICS:
        news[topic] = [article(topic, n, START - datetime.timedelta(minutes=47 * n)) for n in range(1, 2 * PAGE_SIZE + 1)]
    return news


def issue_dates():
    day, dates = datetime.date(2016, 1, 11), []
    while day <= datetime.date(2016, 3, 31):
        if day.weekday() != 6:
            dates.append(day.strftime("%Y%m%d"))
        day += datetime.timedelta(days=1)
    return dates


def issue(date):
    items = []
    for n in range(1, 11):
        item = article("daily-news", n, datetime.datetime.strptime(date, "%Y%m%d").replace(hour=6))
        item.update({"obj_id": "gazeta-%s-%d" % (date, n), "fasc_date": date, "fasc_broadside": str((n + 2) // 3),
                     "title": "Номер %s.%s.%s: полоса %d, материал %d" % (date[6:], date[4:6], date[:4], (n + 2) // 3, n),
                     "url": "/gazeta/%s/%d.html" % (date, n)})
        items.append(item)
    return items


def build_documents():
    """Newest first: document n was published 2 * (n - 1) days before the server started."""
    docs = []
    for n in range(1, 31):
        kind, name = DOC_TYPES[n % len(DOC_TYPES)]
        published = START.date() - datetime.timedelta(days=2 * (n - 1))
        subject = SUBJECTS[n % len(SUBJECTS)]
        docs.append({
            "obj_id": "doc-%d" % n, "obj_kind": "doc", "title": "%s № %d «О вопросах: %s»" % (name, 100 + n, subject),
            "url": "/doc/%d.html" % n, "text": paragraphs(subject, 3), "text_is_full": 1, "crc": "d%d" % n,
            "datetime_utc": utc(datetime.datetime.combine(published, datetime.time(9))), "authors": "", "spiegel": 0,
            "main_image": None, "images": [], "videos": [],
            "attachments": [{"uri": "/files/doc-%d-%d.pdf" % (n, i), "description": "Приложение %d" % (i + 1), "ext": "PDF",
                             "size_readable": "%d КБ" % (120 + i)} for i in range(n % 3)],
            "fasc_date": "", "fasc_broadside": "", "doc_type": kind,
            "publish_date": published.strftime("%d.%m.%Y"),
            "sign_date": (published - datetime.timedelta(days=3)).strftime("%d.%m.%Y"), "effective_dates": "",
            "_published": published.strftime("%Y%m%d"),
        })
    return docs


NEWS = build_news()
DATES = issue_dates()
DOCUMENTS = build_documents()
ADS = [{"place": "fullscreen", "gsm": 1, "wifi": 1, "priority": "adfox,evrivia", "period": 300,
        "pause_after_ad": 60, "pause_after_start": 120},
       {"place": "inread", "gsm": 1, "wifi": 1, "priority": "evrivia", "period": 120,
        "pause_after_ad": 30, "pause_after_start": 60}]
published = [0]


def with_base(value, base):
    """Addresses in the data are paths on this server; clients get them whole."""
    if isinstance(value, dict):
        return {k: with_base(v, base) for k, v in value.items() if not k.startswith("_")}
    if isinstance(value, list):
        return [with_base(v, base) for v in value]
    if isinstance(value, str) and value.startswith("/"):
        return base + value
    return value


def feed(items, page, kind):
    """One page of a feed; the last article of a page names the next page while more follow."""
    pages = max(1, (len(items) + PAGE_SIZE - 1) // PAGE_SIZE)
    chosen = [dict(a) for a in items[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]]
    for a in chosen:
        a["next_page"] = ""
    if chosen and page < pages:
        chosen[-1]["next_page"] = str(page + 1)
    return {"page": str(page), "next_page": str(page + 1) if page < pages else "", "prev_page": str(page - 1) if page > 1 else "",
            "pages": str(pages), "crc": chosen[0]["crc"] if chosen else "", "result": "ok", "size": len(chosen),
            "type": kind, "articles": chosen}


def options(parts):
    found = {}
    for part in parts:
        m = re.match(r"(crc|page|search|type|date)-(.*)$", part)
        if m:
            found[m.group(1)] = m.group(2)
    return found


def documents(parts):
    opts = options(parts)
    items = DOCUMENTS
    if "search" in opts:
        needle = unquote(opts["search"].replace("+", " ")).lower()
        items = [d for d in items if needle in d["title"].lower() or needle in d["text"].lower()]
    if "type" in opts:
        kinds = set(opts["type"].split(","))
        items = [d for d in items if d["doc_type"] in kinds]
    if "date" in opts:
        start, end = opts["date"].split("-")[:2]
        items = [d for d in items if start <= d["_published"] <= end]
    return feed(items, int(opts.get("page", "1")), "documents")


def rfc822(moment):
    return email.utils.format_datetime(moment.replace(tzinfo=datetime.timezone.utc), usegmt=True)


def xml_items(items):
    """An RSS channel of items, each given as (tag, attributes, text) elements."""
    out = ['<?xml version="1.0" encoding="UTF-8"?>', '<rss xmlns:rg="rg" xmlns:inset="inset" xmlns:rgdoc="rgdoc"><channel>']
    for fields in items:
        out.append("<item>")
        for tag, attrs, text in fields:
            attr = "".join(' %s="%s"' % (k, escape(v, {'"': "&quot;"})) for k, v in attrs.items())
            out.append("<%s%s>%s</%s>" % (tag, attr, escape(text), tag))
        out.append("</item>")
    out.append("</channel></rss>")
    return "\n".join(out)


OLD_MENUS = {
    "main": [("Главное", "main"), ("Экономика", "economy")],
    "titles": [("Заголовки дня", "titles"), ("Мнения", "opinions")],
    "sections": [("Общество", "society"), ("Культура", "culture")],
    "documents": [("Новые документы", "docs-new"), ("По видам", "docs-kinds")],
}
OLD_KINDS = [("Указы", "docs-ukaz"), ("Постановления", "docs-postanov")]


def old_material(feed, n, base):
    """A news item, an article (with a picture, a sidebar, a download and, for the first, the
    document it comments) or a document, by n."""
    moment = START - datetime.timedelta(hours=3 * n)
    kind = "doc" if feed.startswith("docs") else ("article" if n % 2 == 0 else "news")
    name = "%s %d: %s" % ({"doc": "Документ", "article": "Статья", "news": "Новость"}[kind], n, SUBJECTS[n % len(SUBJECTS)])
    fields = [("title", {}, name), ("description", {}, paragraphs(SUBJECTS[n % len(SUBJECTS)], 2)),
              ("pubDate", {}, rfc822(moment)), ("rg:itemtype", {}, kind), ("rg:title2", {}, name),
              ("link", {}, "%s/old/m/%s/%d.html" % (base, feed, n)), ("rg:author", {}, "Автор %d" % (n % 3 + 1)),
              ("rg:source", {}, "Редакция")]
    if kind == "article":
        fields += [("rg:subtitle", {}, "Подзаголовок статьи %d" % n),
                   ("enclosure", {"url": "%s/img/old-%s-%d.png" % (base, feed, n)}, ""),
                   ("rg:download", {"url": "%s/files/old-%s-%d.pdf" % (base, feed, n)}, ""),
                   ("rg:inset", {}, "")]
        if n % 10 == 2:
            fields += [("rgdoc:link", {}, "%s/old/m/docs/%d.html" % (base, 100 + n)), ("rgdoc:itemtype", {}, "doc"),
                       ("rgdoc:title", {}, "Указ № %d о вопросах: %s" % (100 + n, SUBJECTS[n % len(SUBJECTS)])),
                       ("rgdoc:title2", {}, "Указ № %d" % (100 + n)),
                       ("rgdoc:description", {}, paragraphs("указ", 1)),
                       ("rgdoc:pubDate", {}, rfc822(moment - datetime.timedelta(days=2))),
                       ("rgdoc:datesigning", {}, rfc822(moment - datetime.timedelta(days=4))),
                       ("rgdoc:dateeffective", {}, rfc822(moment - datetime.timedelta(days=1)))]
    if kind == "doc":
        fields += [("rg:datesigning", {}, rfc822(moment - datetime.timedelta(days=2))),
                   ("rg:dateeffective", {}, rfc822(moment + datetime.timedelta(days=10)))]
    return fields


def old_feed(path, query, base):
    """The XML of an /old/ path, or None."""
    parts = path.strip("/").split("/")
    if len(parts) == 3 and parts[1] == "menu" and parts[2].endswith(".xml") and parts[2][:-4] in OLD_MENUS:
        return xml_items([[("title", {}, t), ("link", {}, "%s/old/feed/%s.xml" % (base, f))] for t, f in OLD_MENUS[parts[2][:-4]]])
    if len(parts) == 3 and parts[1] == "feed" and parts[2].endswith(".xml"):
        feed = parts[2][:-4]
        if feed == "docs-kinds":
            return xml_items([[("title", {}, t), ("link", {}, "%s/old/feed/%s.xml" % (base, f)), ("rg:itemtype", {}, "dummy")]
                              for t, f in OLD_KINDS])
        count = 3 if feed.startswith("docs-") and feed != "docs-new" else 6
        offset = 10 * (sum(map(ord, feed)) % 7)
        return xml_items([old_material(feed, offset + n, base) for n in range(1, count + 1)]).replace(
            "<rg:inset></rg:inset>", "<rg:inset><inset:title>На полях</inset:title><inset:description>Заметка на полях.</inset:description>"
            "<inset:pubDate>%s</inset:pubDate><inset:author>Обозреватель</inset:author></rg:inset>" % rfc822(START))
    if parts == ["old", "photos.xml"]:
        if "catalog" in query:
            catalog = query["catalog"][0]
            return xml_items([[("title", {}, "Снимок %d группы %s" % (i, catalog)), ("author", {}, "Фотограф %d" % i),
                               ("image", {}, "%s/img/photo-%s-%d.png" % (base, catalog, i))] for i in range(1, 4)])
        body = xml_items([[("title", {}, "Фотогруппа %d" % g), ("catalog", {}, str(g)), ("image", {}, "%s/img/group-%d.png" % (base, g)),
                           ("pubDate", {}, rfc822(START - datetime.timedelta(days=g))), ("link", {}, "%s/old/photos/%d.html" % (base, g))]
                          for g in range(1, 4)])
        return body.replace("<item>", "<group>").replace("</item>", "</group>")
    if parts == ["old", "videos.xml"]:
        return xml_items([[("title", {}, "Видеосюжет %d" % v), ("link", {}, "%s/video/old-%d.mp4" % (base, v)),
                           ("image", {}, "%s/img/video-old-%d.png" % (base, v)), ("pubDate", {}, rfc822(START - datetime.timedelta(hours=v))),
                           ("author", {}, "Оператор %d" % v)] for v in range(1, 5)])
    return None


def png(name):
    rgb = zlib.crc32(name.encode()) & 0xFFFFFF
    r, g, b = rgb >> 16, (rgb >> 8) & 255, rgb & 255
    w, h = 64, 40
    raw = b"".join(b"\x00" + bytes((r, g, b)) * w for _ in range(h))

    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xFFFFFFFF)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def route(path):
    """The JSON answer for a path, or None."""
    parts = [unquote(p) for p in path.strip("/").split("/")]
    last = parts[-1]
    if not last.endswith(".json"):
        return None
    name, middle = last[:-5], parts[1:-1]
    if parts[0] == "news" and name in NEWS:
        return feed(NEWS[name], int(options(middle).get("page", "1")), name)
    if parts[0] == "gazeta" and len(parts) == 2:
        if name == "calendar":
            return {"calendar": [{"date": d} for d in DATES[-30:]]}
        if name == "calendar-full":
            return {"calendar": [{"date": d} for d in DATES]}
        date = DATES[-1] if name == "svezh" else name
        return feed(issue(date) if date in DATES else [], 1, "gazeta")
    if parts[0] == "documents" and name == "documents":
        return documents(middle)
    if parts[0] == "ads" and len(parts) == 4:
        return ADS
    return None


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body, kind):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        path = urlsplit(self.path).path
        if path.startswith("/img/") and path.endswith(".png"):
            return self.send(200, png(path), "image/png")
        if path.startswith("/old/"):
            xml = old_feed(path, parse_qs(urlsplit(self.path).query), "http://%s" % self.headers.get("Host", "127.0.0.1"))
            if xml is None:
                return self.send(404, b"not found", "text/plain")
            return self.send(200, xml.encode("utf-8"), "application/xml; charset=utf-8")
        with lock:
            answer = route(path)
            body = json.dumps(with_base(answer, "http://%s" % self.headers.get("Host", "127.0.0.1")), ensure_ascii=False) if answer is not None else None
        if body is None:
            return self.send(404, b"not found", "text/plain")
        self.send(200, body.encode("utf-8"), "application/json; charset=utf-8")

    def do_POST(self):
        m = re.match(r"^/publish/([a-z-]+)$", urlsplit(self.path).path)
        if not m or m.group(1) not in NEWS:
            return self.send(404, b"not found", "text/plain")
        with lock:
            published[0] += 1
            item = article(m.group(1), 1000 + published[0], datetime.datetime.utcnow())
            item["title"] = "%s: срочное сообщение %d" % (TOPICS[m.group(1)], published[0])
            NEWS[m.group(1)].insert(0, item)
        self.send(200, json.dumps({"obj_id": item["obj_id"]}).encode(), "application/json")

    def log_message(self, fmt, *args):
        pass


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8642
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("news server on http://127.0.0.1:%d" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
