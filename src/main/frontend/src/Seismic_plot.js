// Seismic plane plot: draws one Inline, Xline or Depth plane of the seismic cube as a colour
// image on a 2D canvas, with axes, a colour scale and the wells. Called from SeismicControl.java.

const STOPS = [[0, 0, 0, 255], [0.25, 0, 255, 255], [0.5, 0, 255, 0], [0.75, 255, 255, 0], [1, 255, 0, 0]];
const M = { l: 70, r: 110, t: 50, b: 50 }; // plot margins in pixels
const FONT = '12px sans-serif';

const num = (v, d) => (v === null || v === '' || !isFinite(+v) ? d : +v);

// Colour [r, g, b] for t in 0..1 on a blue-cyan-green-yellow-red ramp.
function colour(t) {
  t = Math.min(1, Math.max(0, t)) || 0;
  let i = 1;
  while (i < STOPS.length - 1 && t > STOPS[i][0]) i++;
  const a = STOPS[i - 1], b = STOPS[i], f = (t - a[0]) / (b[0] - a[0]);
  return [1, 2, 3].map(k => Math.round(a[k] + f * (b[k] - a[k])));
}

// Round tick values between lo and hi, about n of them, at least min apart.
function ticks(lo, hi, n, min = 0) {
  if (!(hi > lo)) return [lo];
  const raw = Math.max((hi - lo) / n, min), p = 10 ** Math.floor(Math.log10(raw));
  const s = [1, 2, 5, 10].map(m => m * p).find(v => v >= raw);
  const out = [];
  for (let v = Math.ceil(lo / s) * s; v <= hi + s * 1e-9; v += s) out.push(+v.toFixed(9));
  return out;
}

// Axis of n cells starting at value v0 with spacing step; each cell is centred on its value and
// the ticks fall on cell values.
function axis(label, v0, step, n) {
  step = num(step, 1) || 1;
  v0 = num(v0, 0);
  const t = ticks(0, n - 1, 8, 1).map(k => v0 + k * step);
  return { label, t, lo: v0 - step / 2, hi: v0 + (n - 0.5) * step };
}

// Image size and axes of a plane, taken from the data length rather than the ranges alone.
function layout(o, len) {
  const il = o.InLineMinMax || [], xl = o.XLineMinMax || [], dm = o.DepthMinMax || [];
  if (o.type === 'Depth') {
    // A map of inline by xline: rows are inlines, xline runs fastest.
    const xs = num(o.XLstep, 1) || 1;
    const nx = Math.max(1, Math.min(len, Math.round((num(xl[1], 0) - num(xl[0], 0)) / xs) + 1 || 1));
    const ny = Math.max(1, Math.floor(len / nx));
    return { nx, ny, map: true, x: axis('Xline', xl[0], xs, nx), y: axis('Inline', il[0], o.InLstep, ny) };
  }
  // Traces of samples, sample fastest.
  const ds = num(o.DepthStep, 1) || 1;
  const ns = Math.max(1, Math.min(len, Math.round((num(dm[1], 0) - num(dm[0], 0)) / ds) + 1 || 1));
  const nt = Math.max(1, Math.floor(len / ns));
  const inl = o.type !== 'Xline'; // an Inline plane runs along the xlines
  return {
    nx: nt, ny: ns,
    x: inl ? axis('Xline', xl[0], o.XLstep, nt) : axis('Inline', il[0], o.InLstep, nt),
    y: axis('Depth', dm[0], ds, ns)
  };
}

function draw(cv, o) {
  o = o || {};
  const g = cv.getContext('2d'), W = cv.width, H = cv.height;
  const pw = W - M.l - M.r, ph = H - M.t - M.b;
  const data = Array.isArray(o.Data) ? o.Data : [];
  const p = layout(o, data.length);
  const px = v => M.l + (v - p.x.lo) / (p.x.hi - p.x.lo) * pw;
  const py = v => p.map ? M.t + ph - (v - p.y.lo) / (p.y.hi - p.y.lo) * ph
    : M.t + (v - p.y.lo) / (p.y.hi - p.y.lo) * ph;

  // Colour range: the payload's, or the data's own when that is missing or empty.
  let lo = num(o.DataMin, NaN), hi = num(o.DataMax, NaN);
  if (!(hi > lo)) {
    lo = Infinity; hi = -Infinity;
    for (const v of data) if (v !== null && isFinite(v)) { lo = Math.min(lo, v); hi = Math.max(hi, v); }
    if (!isFinite(lo)) lo = 0;
    if (!(hi > lo)) hi = lo + 1;
  }

  g.setTransform(1, 0, 0, 1, 0, 0);
  g.fillStyle = '#fff';
  g.fillRect(0, 0, W, H);

  // Plane image, one pixel per value, then scaled into the plot area.
  const img = new ImageData(p.nx, p.ny);
  for (let j = 0; j < p.ny; j++) {
    for (let i = 0; i < p.nx; i++) {
      const v = p.map ? data[(p.ny - 1 - j) * p.nx + i] : data[i * p.ny + j];
      if (v === null || !isFinite(v)) continue;
      const c = colour((v - lo) / (hi - lo)), k = 4 * (j * p.nx + i);
      img.data[k] = c[0]; img.data[k + 1] = c[1]; img.data[k + 2] = c[2]; img.data[k + 3] = 255;
    }
  }
  const off = document.createElement('canvas');
  off.width = p.nx;
  off.height = p.ny;
  off.getContext('2d').putImageData(img, 0, 0);
  g.imageSmoothingEnabled = false;
  g.drawImage(off, M.l, M.t, pw, ph);

  // Frame, ticks and labels.
  g.strokeStyle = g.fillStyle = '#000';
  g.lineWidth = 1;
  g.font = FONT;
  g.strokeRect(M.l + 0.5, M.t + 0.5, pw, ph);
  g.textAlign = 'center';
  g.textBaseline = 'top';
  for (const v of p.x.t) {
    const x = Math.round(px(v)) + 0.5;
    g.beginPath(); g.moveTo(x, M.t + ph); g.lineTo(x, M.t + ph + 5); g.stroke();
    g.fillText(v, x, M.t + ph + 8);
  }
  g.fillText(p.x.label, M.l + pw / 2, H - 18);
  g.textAlign = 'right';
  g.textBaseline = 'middle';
  for (const v of p.y.t) {
    const y = Math.round(py(v)) + 0.5;
    g.beginPath(); g.moveTo(M.l - 5, y); g.lineTo(M.l, y); g.stroke();
    g.fillText(v, M.l - 8, y);
  }
  g.save();
  g.translate(16, M.t + ph / 2);
  g.rotate(-Math.PI / 2);
  g.textAlign = 'center';
  g.fillText(p.y.label, 0, 0);
  g.restore();
  g.textAlign = 'center';
  g.textBaseline = 'top';
  g.font = 'bold 15px sans-serif';
  g.fillText((o.type || '') + ' ' + (o.PlaneNum ?? ''), M.l + pw / 2, 8);
  g.font = FONT;

  // Colour scale with its value ticks and units.
  const bx = W - M.r + 20, bw = 18;
  const grad = g.createLinearGradient(0, M.t + ph, 0, M.t);
  STOPS.forEach(s => grad.addColorStop(s[0], `rgb(${s[1]},${s[2]},${s[3]})`));
  g.fillStyle = grad;
  g.fillRect(bx, M.t, bw, ph);
  g.strokeRect(bx + 0.5, M.t + 0.5, bw, ph);
  g.fillStyle = '#000';
  g.textAlign = 'left';
  g.textBaseline = 'middle';
  for (const v of ticks(lo, hi, 6)) g.fillText(v, bx + bw + 4, M.t + ph - (v - lo) / (hi - lo) * ph);
  g.save();
  g.translate(W - 10, M.t + ph / 2);
  g.rotate(-Math.PI / 2);
  g.textAlign = 'center';
  g.fillText(o.Units || '', 0, 0);
  g.restore();

  // Wells: a line at their position along a vertical plane, a marker on a depth map.
  const loc = Array.isArray(o.WellLoc) ? o.WellLoc : [], names = Array.isArray(o.WellNames) ? o.WellNames : [];
  const inside = (x, y) => x >= M.l && x <= M.l + pw && y >= M.t && y <= M.t + ph;
  g.lineWidth = 1.5;
  g.textBaseline = 'bottom';
  if (p.map) {
    g.textAlign = 'left';
    for (let k = 0; k + 1 < loc.length; k += 2) {
      const x = px(loc[k]), y = py(loc[k + 1]);
      if (!inside(x, y)) continue;
      g.fillStyle = '#fff';
      g.beginPath(); g.arc(x, y, 5, 0, 2 * Math.PI); g.fill(); g.stroke();
      g.fillStyle = '#000';
      g.fillText(names[k / 2] || '', x + 7, y - 3);
    }
  } else {
    g.setLineDash([6, 4]);
    loc.forEach((v, k) => {
      const x = px(v);
      if (!inside(x, M.t)) return;
      g.beginPath(); g.moveTo(x, M.t); g.lineTo(x, M.t + ph); g.stroke();
      g.fillText(names[k] || '', x, M.t - 2);
    });
    g.setLineDash([]);
  }
}

// First display: replaces the element's content with a new canvas and draws the plane.
window.seisPlot = function (obj, id) {
  const el = document.getElementById(id);
  if (!el) return;
  const cv = document.createElement('canvas');
  cv.width = Math.max(el.clientWidth, 700);
  cv.height = Math.max(el.clientHeight, 515);
  el.textContent = '';
  el.appendChild(cv);
  draw(cv, obj);
};

// Redraws the plane into the existing canvas, or makes one if there is none yet.
window.seismicChangePlot = function (obj, id) {
  const el = document.getElementById(id), cv = el && el.querySelector('canvas');
  if (cv) draw(cv, obj);
  else window.seisPlot(obj, id);
};
