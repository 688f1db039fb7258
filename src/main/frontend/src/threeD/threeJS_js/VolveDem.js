// Volve 3D view: seismic point cloud, reservoir grid, wells, horizons and a movable depth plane
// in a three.js scene the user can turn and zoom. Called from VolveControl.java.
import * as THREE from 'three';
import { OrbitControls } from 'three/examples/jsm/controls/OrbitControls.js';
import Delaunator from 'delaunator';

const scenes = new Map(); // element id -> { renderer, scene, camera, controls, plane, c, render }
const PALETTE = [0xd4a017, 0x2e8b57, 0x8a2be2, 0xcd5c5c, 0x4682b4, 0x708090, 0xff8c00, 0x008b8b];
const STOPS = [[0, 0, 0, 1], [0.25, 0, 1, 1], [0.5, 0, 1, 0], [0.75, 1, 1, 0], [1, 1, 0, 0]];

const arr = a => (Array.isArray(a) ? a : []);

// Colour [r, g, b] (0..1) for t in 0..1 on a blue-cyan-green-yellow-red ramp.
function ramp(t) {
  t = Math.min(1, Math.max(0, t)) || 0;
  let i = 1;
  while (i < STOPS.length - 1 && t > STOPS[i][0]) i++;
  const a = STOPS[i - 1], b = STOPS[i], f = (t - a[0]) / (b[0] - a[0]);
  return [1, 2, 3].map(k => a[k] + f * (b[k] - a[k]));
}

// Points from..to of a flat xyz array, moved by the scene centre c.
function positions(p, c, from = 0, to = p.length) {
  const n = Math.max(0, Math.floor((Math.min(to, p.length) - from) / 3)), out = new Float32Array(n * 3);
  for (let i = 0; i < n * 3; i++) out[i] = p[from + i] - c[i % 3];
  return out;
}

function geometry(pos) {
  const g = new THREE.BufferGeometry();
  g.setAttribute('position', new THREE.BufferAttribute(pos, 3));
  return g;
}

const dots = (g, opts) => new THREE.Points(g, new THREE.PointsMaterial({ size: 2, sizeAttenuation: false, ...opts }));

// Indexed triangle mesh, or null when the data or the indices do not fit.
function mesh(p, ind, c, mat) {
  const pos = positions(arr(p), c), n = pos.length / 3;
  ind = arr(ind);
  if (!n || !ind.length || ind.length % 3 || ind.some(i => !(i >= 0 && i < n))) return null;
  const g = geometry(pos);
  g.setIndex(ind);
  g.computeVertexNormals();
  return new THREE.Mesh(g, mat);
}

// Horizon surface: Delaunay triangles over x,y without the long ones that bridge gaps in the
// data; the bare points if that gives nothing.
function surface(pos, color) {
  const g = geometry(pos), n = pos.length / 3, xy = new Float64Array(n * 2);
  for (let i = 0; i < n; i++) { xy[2 * i] = pos[3 * i]; xy[2 * i + 1] = pos[3 * i + 1]; }
  try {
    const t = new Delaunator(xy).triangles, e = [];
    const d = (a, b) => (xy[2 * a] - xy[2 * b]) ** 2 + (xy[2 * a + 1] - xy[2 * b + 1]) ** 2;
    for (let i = 0; i < t.length; i += 3) e.push(Math.max(d(t[i], t[i + 1]), d(t[i + 1], t[i + 2]), d(t[i + 2], t[i])));
    const lim = 9 * Float64Array.from(e).sort()[e.length >> 1], ind = [];
    e.forEach((v, k) => { if (v <= lim) ind.push(t[3 * k], t[3 * k + 1], t[3 * k + 2]); });
    if (ind.length) {
      g.setIndex(ind);
      g.computeVertexNormals();
      return new THREE.Mesh(g, new THREE.MeshLambertMaterial({ color, side: THREE.DoubleSide }));
    }
  } catch (err) { /* too few or collinear points: show them as points */ }
  return dots(g, { color, size: 3 });
}

// One named object per start offset in inds: a line (well) or a surface (horizon).
function named(p, inds, names, c, make, prefix) {
  const out = [];
  inds = arr(inds).map(Math.round);
  inds.forEach((from, i) => {
    const pos = from >= 0 ? positions(p, c, from, i + 1 < inds.length ? inds[i + 1] : p.length) : [];
    if (!pos.length) return;
    const o = make(pos, i);
    o.name = arr(names)[i] ?? prefix + (i + 1);
    out.push(o);
  });
  return out;
}

function dispose(id) {
  const s = scenes.get(id);
  if (!s) return;
  s.controls.dispose();
  s.scene.traverse(o => { if (o.geometry) o.geometry.dispose(); if (o.material) o.material.dispose(); });
  s.renderer.dispose();
  s.renderer.forceContextLoss();
  s.renderer.domElement.remove();
  scenes.delete(id);
}

window.volve_threejs = function (data, id) {
  const el = document.getElementById(id);
  if (!el) return;
  dispose(id);
  data = data || {};
  const S = data.Seismic || {}, G = data.GRDECL || {}, W = data.Wells || {}, H = data.Horizons || {};
  const seis = arr(S.SeisPoints), wellP = arr(W.WellPaths), horP = arr(H.HorPoints);

  // Centre and size of everything shown.
  const box = new THREE.Box3(), v = new THREE.Vector3();
  [seis, S.SurfacePoints, G.GRDPoints, G.ShadPoints, wellP, horP].forEach(p => {
    p = arr(p);
    for (let i = 0; i + 2 < p.length; i += 3) {
      if (isFinite(p[i] + p[i + 1] + p[i + 2])) box.expandByPoint(v.set(p[i], p[i + 1], p[i + 2]));
    }
  });
  if (box.isEmpty()) box.set(v.set(-1, -1, -1), new THREE.Vector3(1, 1, 1));
  const c = box.getCenter(new THREE.Vector3()).toArray(), size = box.getSize(new THREE.Vector3());
  const radius = Math.max(size.length() / 2, 1);

  const scene = new THREE.Scene();
  scene.background = new THREE.Color(0xffffff);
  const add = o => { if (o) scene.add(o); return o; };

  // Seismic values coloured over their range.
  if (seis.length >= 3) {
    const pos = positions(seis, c), n = pos.length / 3, vals = arr(S.SeisData), col = new Float32Array(n * 3);
    let [lo, hi] = arr(S.SeisDataRange);
    if (!(hi > lo)) {
      lo = Infinity; hi = -Infinity;
      for (const x of vals) if (isFinite(x)) { lo = Math.min(lo, x); hi = Math.max(hi, x); }
      if (!(hi > lo)) hi = lo + 1;
    }
    for (let i = 0; i < n; i++) col.set(isFinite(vals[i]) ? ramp((vals[i] - lo) / (hi - lo)) : [0.6, 0.6, 0.6], 3 * i);
    const g = geometry(pos);
    g.setAttribute('color', new THREE.BufferAttribute(col, 3));
    add(dots(g, { size: 3, vertexColors: true })).name = 'Seismic';
  }
  if (arr(S.SurfacePoints).length >= 3) {
    add(dots(geometry(positions(S.SurfacePoints, c)), { color: 0x888888, size: 1 })).name = 'SeismicSurface';
  }

  // Reservoir grid and its semi-transparent shell.
  const grd = add(mesh(G.GRDPoints, G.GRDinds, c,
    new THREE.MeshLambertMaterial({ color: 0x4f8fbf, side: THREE.DoubleSide })));
  if (grd) grd.name = 'GRDECL';
  const shad = add(mesh(G.ShadPoints, G.ShadInds, c, new THREE.MeshLambertMaterial({
    color: 0x999999, transparent: true, opacity: 0.25, depthWrite: false, side: THREE.DoubleSide
  })));
  if (shad) shad.name = 'Shadow';

  named(wellP, W.WellInds, W.WellNames, c,
    pos => new THREE.Line(geometry(pos), new THREE.LineBasicMaterial({ color: 0x202020 })), 'Well ').forEach(add);
  named(horP, H.HorInds, H.HorNames, c, (pos, i) => surface(pos, PALETTE[i % PALETTE.length]), 'Horizon ').forEach(add);

  // Horizontal depth plane across the data, at depth 0 until adjustDepthPlane moves it.
  const plane = add(new THREE.Mesh(new THREE.PlaneGeometry(size.x * 1.1 || 1, size.y * 1.1 || 1),
    new THREE.MeshBasicMaterial({
      color: 0x3366ff, transparent: true, opacity: 0.3, depthWrite: false, side: THREE.DoubleSide
    })));
  plane.name = 'DepthPlane';
  plane.position.z = -c[2];

  // Camera looking at the centre from the south-east and above, z up, the light following it.
  const w = Math.max(el.clientWidth, 780), h = Math.max(el.clientHeight, 580);
  const camera = new THREE.PerspectiveCamera(45, w / h, radius / 100, radius * 20);
  camera.up.set(0, 0, 1);
  camera.position.set(0.6, -1, 0.7).setLength(radius / Math.sin(Math.PI / 8));
  camera.lookAt(0, 0, 0);
  const light = new THREE.DirectionalLight(0xffffff, 0.6);
  light.position.set(0.5, 1, 0);
  camera.add(light);
  scene.add(camera, new THREE.AmbientLight(0xffffff, 0.5));

  const renderer = new THREE.WebGLRenderer({ antialias: true });
  renderer.setPixelRatio(window.devicePixelRatio || 1);
  renderer.setSize(w, h);
  el.appendChild(renderer.domElement);

  const render = () => renderer.render(scene, camera);
  const controls = new OrbitControls(camera, renderer.domElement);
  controls.addEventListener('change', render);
  scenes.set(id, { renderer, scene, camera, controls, plane, c, render });
  render();
};

// views: {GeoNames: [...], state: [...]} sets each named object's visibility; a single name
// string switches that object's visibility.
window.objectVisibleSwitch = function (views, id) {
  const s = scenes.get(id);
  if (!s || views == null) return;
  const set = (name, f) => s.scene.traverse(o => { if (o.name === name) o.visible = f(o.visible); });
  if (typeof views === 'string') set(views, vis => !vis);
  else arr(views.GeoNames).forEach((name, i) => set(name, () => !!arr(views.state)[i]));
  s.render();
};

// Moves the depth plane to a seismic depth (positive down; the scene's z is negative depth).
window.adjustDepthPlane = function (depth, id) {
  const s = scenes.get(id);
  if (!s || !isFinite(+depth)) return;
  s.plane.position.z = -depth - s.c[2];
  s.render();
};
