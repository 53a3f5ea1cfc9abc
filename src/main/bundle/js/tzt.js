// Shared by the bundle's pages. Server requests go to the app's local server (/reqxml: mAction is the
// function number, the answer's fields come back with upper-case names, a table as GRID rows "a|b|\r\n");
// local values come from the native bridge window.MyWebView (or /reqlocal when a page is opened
// outside the app); native pages open through action addresses http://action:N/?k=v&&k2=v2.
var tzt = {
  query: function (p) {
    var s = [];
    for (var k in p) s.push(k + '=' + encodeURIComponent(p[k]));
    return s.join('&');
  },
  post: function (path, p, cb) {
    var x = new XMLHttpRequest();
    x.open('POST', path, true);
    x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
    x.onreadystatechange = function () {
      if (x.readyState != 4) return;
      var r;
      try { r = JSON.parse(x.responseText); } catch (e) { r = {ERRORNO: '-1', ERRORMESSAGE: 'HTTP ' + x.status}; }
      cb(r);
    };
    x.send(tzt.query(p));
  },
  // A trade request carries Token (filled in natively for the account of tokentype: 0 cash, 1 credit).
  reqxml: function (action, p, cb) {
    p = p || {};
    p.mAction = action;
    tzt.post('/reqxml', p, cb);
  },
  ok: function (r) { return parseInt(r.ERRORNO, 10) >= 0; },
  grid: function (r) {
    var rows = [], lines = (r.GRID || '').split('\r\n');
    for (var i = 0; i < lines.length; i++)
      if (lines[i].length) rows.push(lines[i].replace(/\|$/, '').split('|'));
    return rows;
  },
  local: function (keys, cb) {
    var p = {};
    for (var i = 0; i < keys.length; i++) p[keys[i]] = '';
    if (window.MyWebView) cb(JSON.parse(MyWebView.tztCallNativeFuctionFromWeb('tzt', 'reqlocal', JSON.stringify(p)) || '{}'));
    else tzt.post('/reqlocal', p, cb);
  },
  action: function (n, p) {
    var s = [];
    for (var k in (p || {})) s.push(k + '=' + encodeURIComponent(p[k]));
    location.href = 'http://action:' + n + '/?' + s.join('&&');
  },
  param: function (name) {
    var m = new RegExp('[?&]' + name + '=([^&]*)').exec(location.search);
    return m ? decodeURIComponent(m[1]) : '';
  },
  // A notice page's table of the parameters the opening screen passed in its address.
  paramTable: function (el) {
    var rows = [['项目', '内容']], q = location.search.substring(1).split('&');
    for (var i = 0; i < q.length; i++) if (q[i]) rows.push([q[i].split('=')[0], decodeURIComponent(q[i].split('=')[1] || '')]);
    tzt.table(el, rows);
  },
  table: function (el, rows, extra) {
    var h = '';
    for (var i = 0; i < rows.length; i++) {
      h += '<tr>';
      for (var j = 0; j < rows[i].length; j++) h += (i ? '<td>' : '<th>') + rows[i][j] + (i ? '</td>' : '</th>');
      if (extra) h += i ? '<td>' + extra(rows[i], i) + '</td>' : '<th></th>';
      h += '</tr>';
    }
    document.getElementById(el).innerHTML = h;
  }
};
// The native side calls these when the page is shown again and when the trade login changed (TztWebView.GoBackOnLoad).
function GoBackOnLoad() { if (window.refresh) refresh(); }
function LoginOnLoad() { if (window.refresh) refresh(); }
