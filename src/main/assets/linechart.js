// Draws history lines on a canvas for chartline.html and test2.html: title, range, then one line
// per series of the JSON {"toJsUpdateBeans":[{"name":..,"type":"line","data":[[timeMs,value],..]}]}.
function drawLines(canvas, title, range, json) {
    var series = JSON.parse(json).toJsUpdateBeans || [];
    var g = canvas.getContext('2d');
    var colors = ['#6B8E23', '#2196F3', '#E53935', '#FB8C00', '#8E24AA', '#00897B'];
    var cols = Math.max(1, Math.floor((canvas.width - 60) / 200));
    var legend = Math.ceil(series.length / cols) * 22;
    var left = 60, top = 70, w = canvas.width - 90, h = canvas.height - 100 - legend;
    var t0 = Infinity, t1 = -Infinity, v0 = Infinity, v1 = -Infinity;
    series.forEach(function (s) {
        s.data.forEach(function (p) {
            t0 = Math.min(t0, p[0]); t1 = Math.max(t1, p[0]);
            v0 = Math.min(v0, p[1]); v1 = Math.max(v1, p[1]);
        });
    });
    if (t1 <= t0) t1 = t0 + 1;
    if (v1 <= v0) { v0 -= 1; v1 += 1; }
    var x = function (t) { return left + (t - t0) / (t1 - t0) * w; };
    var y = function (v) { return top + h - (v - v0) / (v1 - v0) * h; };
    g.fillStyle = '#fff';
    g.fillRect(0, 0, canvas.width, canvas.height);
    g.fillStyle = '#263238';
    g.textAlign = 'center';
    g.font = '20px sans-serif';
    g.fillText(title, canvas.width / 2, 28);
    g.font = '14px sans-serif';
    g.fillText(range, canvas.width / 2, 50);
    g.strokeStyle = '#999';
    g.strokeRect(left, top, w, h);
    g.textAlign = 'right';
    for (var i = 0; i <= 4; i++) {
        var v = v0 + (v1 - v0) * i / 4;
        g.fillText(v.toFixed(1), left - 6, y(v) + 4);
    }
    series.forEach(function (s, k) {
        var lx = left + (k % cols) * 200, ly = top + h + 30 + Math.floor(k / cols) * 22;
        g.strokeStyle = g.fillStyle = colors[k % colors.length];
        g.beginPath();
        s.data.forEach(function (p, j) { j ? g.lineTo(x(p[0]), y(p[1])) : g.moveTo(x(p[0]), y(p[1])); });
        g.stroke();
        g.textAlign = 'left';
        g.fillRect(lx, ly - 6, 20, 4);
        g.fillText(s.name, lx + 26, ly);
    });
}
