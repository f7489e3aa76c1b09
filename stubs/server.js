// Local stand-in for the Milk Manager backend: the REST API the app calls in
// src/main/java/uk/tordetec/milkmanager/data/remote/MilkManagerApi.kt.
// Everything is kept in memory; it is meant for development and tests on this machine only.
// The registration OTP is printed to standard output ("OTP <email> <code>") in place of mail/SMS.
//
// Usage: node stubs/server.js [port]   (default 8787; 0 picks a free port)
'use strict';

const http = require('http');
const crypto = require('crypto');
const fs = require('fs');
const path = require('path');
const { URL } = require('url');

// ---------- static data ----------
const rateData = JSON.parse(fs.readFileSync(path.join(__dirname, 'rate-chart.json'), 'utf8'));
const updateInfo = JSON.parse(fs.readFileSync(path.join(__dirname, 'app-update.json'), 'utf8'));

// Stand-in APK: 256 KiB, "PK\x03\x04" then deterministic filler.
const apkBytes = Buffer.alloc(256 * 1024);
apkBytes.write('PK\x03\x04', 0, 'latin1');
for (let i = 4; i < apkBytes.length; i++) apkBytes[i] = (i * 31 + 7) & 0xff;
const apkSha256 = crypto.createHash('sha256').update(apkBytes).digest('hex');

// ---------- in-memory state ----------
const users = [];        // {id, name, email, phone, passwordHash}
const tokens = new Map(); // token -> userId
const pendingOtps = new Map(); // lower-case email -> code
const diaries = [];      // {id, name, code, ownerUserId, status, createdAt}
const memberships = [];  // {diaryId, userId, role, status}
const farmers = [];      // {id, diaryId, name, phone, email, userId, isUnregistered}
const invites = [];      // {token, diaryId}
const records = [];      // MilkRecordDto fields + clientTempId
const notifications = []; // {id, userId, diaryId, type, title, body, readAt, createdAt}

const counters = {};
const nextId = (prefix) => prefix + (counters[prefix] = (counters[prefix] || 0) + 1);
const now = () => new Date().toISOString();
const hash = (s) => crypto.createHash('sha256').update(String(s)).digest('hex');
const round2 = (x) => Math.round(Number((x * 100).toPrecision(12))) / 100;
const str = (v) => (typeof v === 'string' ? v.trim() : '');
const log = (...a) => process.stderr.write(a.join(' ') + '\n');

// ---------- helpers ----------
const membershipOf = (diaryId, userId) =>
  memberships.find((m) => m.diaryId === diaryId && m.userId === userId && m.status === 'ACTIVE');
const isManager = (m) => m && (m.role === 'OWNER' || m.role === 'OPERATOR');
const managersOf = (diaryId) =>
  memberships.filter((m) => m.diaryId === diaryId && isManager(m) && m.status === 'ACTIVE');

function diaryDto(d, userId) {
  const m = membershipOf(d.id, userId);
  return {
    id: d.id, name: d.name, code: d.code, role: m ? m.role : null, status: d.status,
    ownerUserId: d.ownerUserId, address: null, locationLabel: null,
    farmerCount: farmers.filter((f) => f.diaryId === d.id).length,
  };
}

function userDto(u) {
  return {
    id: u.id, name: u.name, email: u.email, phone: u.phone,
    memberships: memberships.filter((m) => m.userId === u.id).map((m) => ({
      diaryId: m.diaryId, role: m.role, status: m.status,
      diary: diaryDto(diaries.find((d) => d.id === m.diaryId), u.id),
    })),
  };
}

function recordDto(r) {
  const { clientTempId, ...dto } = r;
  return dto;
}

function notify(userId, diaryId, type, title, body) {
  notifications.push({ id: nextId('n'), userId, diaryId, type, title, body, readAt: null, createdAt: now() });
}

function issueToken(user) {
  const token = crypto.randomBytes(24).toString('hex');
  tokens.set(token, user.id);
  return token;
}

function randomCode(len, alphabet) {
  let s = '';
  for (let i = 0; i < len; i++) s += alphabet[crypto.randomInt(alphabet.length)];
  return s;
}

// ---------- rates ----------
function calculateRate(milkType, fat, snf) {
  const chart = rateData.rateCharts.find((c) => c.milkType === milkType && c.status === 'ACTIVE');
  if (chart) {
    let best = null;
    for (const e of chart.entries) {
      if (e.fat > fat || e.snf > snf) continue;
      if (!best || e.fat > best.fat || (e.fat === best.fat && e.snf > best.snf)) best = e;
    }
    if (!best) return { error: `Fat/SNF below the rate chart for ${milkType}` };
    return { ratePerKg: best.ratePerKg, rateChartId: chart.id, isHomeDairy: false };
  }
  const def = rateData.defaultRates && rateData.defaultRates[milkType];
  if (typeof def === 'number') return { ratePerKg: def, rateChartId: null, isHomeDairy: true };
  return { error: `No rate available for ${milkType}` };
}

// ---------- milk records ----------
const isPosNum = (v) => typeof v === 'number' && Number.isFinite(v) && v > 0;

// Returns {record} or {error}.
function createRecord(diary, user, member, input) {
  const recordDate = str(input.recordDate);
  if (!/^\d{4}-\d{2}-\d{2}$/.test(recordDate)) return { error: 'recordDate must be YYYY-MM-DD' };
  if (!['MORNING', 'EVENING'].includes(input.session)) return { error: 'session must be MORNING or EVENING' };
  if (!['COW', 'BUFFALO', 'OTHER'].includes(input.milkType)) return { error: 'milkType must be COW, BUFFALO or OTHER' };
  if (!isPosNum(input.fat)) return { error: 'fat must be a number greater than 0' };
  if (!isPosNum(input.snf)) return { error: 'snf must be a number greater than 0' };
  if (!isPosNum(input.quantityKg)) return { error: 'quantityKg must be a number greater than 0' };

  let farmerId, farmerName, farmerPhone, status;
  const givenFarmerId = typeof input.farmerId === 'string' ? input.farmerId.trim() : '';
  if (givenFarmerId) {
    if (!isManager(member)) return { error: 'Only the diary owner or an operator can log milk for a farmer' };
    const f = farmers.find((x) => x.id === givenFarmerId && x.diaryId === diary.id);
    if (!f) return { error: 'Unknown farmer' };
    farmerId = f.id; farmerName = f.name; farmerPhone = f.phone; status = 'APPROVED';
  } else {
    const own = farmers.find((x) => x.diaryId === diary.id && x.userId === user.id);
    farmerId = own ? own.id : user.id;
    farmerName = user.name; farmerPhone = user.phone || ''; status = 'PENDING';
  }

  const rate = calculateRate(input.milkType, input.fat, input.snf);
  if (rate.error) return { error: rate.error };

  const record = {
    id: nextId('r'), diaryId: diary.id, farmerId, farmerName, farmerPhone,
    createdByUserId: user.id, creatorName: user.name, recordDate,
    session: input.session, milkType: input.milkType, fat: input.fat, snf: input.snf,
    quantityKg: input.quantityKg, ratePerKg: rate.ratePerKg,
    amount: round2(input.quantityKg * rate.ratePerKg), status,
    source: str(input.source) || 'MANUAL', createdAt: now(),
    clientTempId: str(input.clientTempId) || null,
  };
  records.push(record);
  if (status === 'PENDING') {
    for (const m of managersOf(diary.id)) {
      notify(m.userId, diary.id, 'RECORD_PENDING', 'New milk record awaiting approval',
        `${farmerName}: ${record.quantityKg} kg ${record.session} ${record.recordDate}`);
    }
  }
  return { record };
}

function listRecords(diary, user, member, q) {
  let list = records.filter((r) => r.diaryId === diary.id);
  if (member.role === 'FARMER') {
    list = list.filter((r) => {
      const f = farmers.find((x) => x.id === r.farmerId);
      return r.farmerId === user.id || (f && f.userId === user.id);
    });
  }
  const p = (k) => q.get(k) || '';
  if (p('farmerId')) list = list.filter((r) => r.farmerId === p('farmerId'));
  if (p('startDate')) list = list.filter((r) => r.recordDate >= p('startDate'));
  if (p('endDate')) list = list.filter((r) => r.recordDate <= p('endDate'));
  if (p('session')) list = list.filter((r) => r.session === p('session'));
  list = p('status') ? list.filter((r) => r.status === p('status')) : list.filter((r) => r.status !== 'REJECTED');
  list.sort((a, b) => b.recordDate.localeCompare(a.recordDate) || b.createdAt.localeCompare(a.createdAt));

  const summary = {
    totalVolumeKg: round2(list.reduce((s, r) => s + r.quantityKg, 0)),
    totalAmount: round2(list.reduce((s, r) => s + r.amount, 0)),
  };
  const page = Math.max(1, parseInt(p('page'), 10) || 1);
  const limit = Math.max(1, parseInt(p('limit'), 10) || 30);
  const paged = list.slice((page - 1) * limit, page * limit).map(recordDto);
  return { success: true, records: paged, summary };
}

function decide(diary, member, recordId, approve) {
  if (!isManager(member)) {
    return { success: false, error: `Only the diary owner or an operator can ${approve ? 'approve' : 'reject'} records` };
  }
  const r = records.find((x) => x.id === recordId && x.diaryId === diary.id);
  if (!r) return { success: false, error: 'Record not found' };
  if (r.status !== 'PENDING') return { success: false, error: `Only pending records can be ${approve ? 'approved' : 'rejected'}` };
  r.status = approve ? 'APPROVED' : 'REJECTED';
  const f = farmers.find((x) => x.id === r.farmerId);
  const farmerUserId = f ? f.userId : (users.some((u) => u.id === r.farmerId) ? r.farmerId : null);
  if (farmerUserId) {
    notify(farmerUserId, diary.id, approve ? 'RECORD_APPROVED' : 'RECORD_REJECTED',
      approve ? 'Milk record approved' : 'Milk record rejected',
      `Your record for ${r.recordDate} ${r.session} (${r.quantityKg} kg) was ${approve ? 'approved' : 'rejected'}`);
  }
  return { success: true, message: approve ? 'Record approved' : 'Record rejected' };
}

function syncBatch(diary, user, member, body) {
  if (!Array.isArray(body.items)) return { success: false, error: 'items must be an array' };
  const results = [];
  for (const item of body.items) {
    const it = item && typeof item === 'object' ? item : {};
    const tempId = str(it.clientTempId);
    const fail = (error) => ({ clientTempId: tempId, status: 'FAILED', serverId: null, amount: null, ratePerKg: null, message: null, error });
    if (!tempId) { results.push(fail('clientTempId is required')); continue; }
    const dup = records.find((r) => r.diaryId === diary.id && r.clientTempId === tempId);
    if (dup) {
      results.push({ clientTempId: tempId, status: 'DUPLICATE', serverId: dup.id, amount: dup.amount, ratePerKg: dup.ratePerKg, message: 'Already synced', error: null });
      continue;
    }
    const out = createRecord(diary, user, member, it);
    if (out.error) { results.push(fail(out.error)); continue; }
    const r = out.record;
    results.push({ clientTempId: tempId, status: 'SYNCED', serverId: r.id, amount: r.amount, ratePerKg: r.ratePerKg, message: null, error: null });
  }
  return { success: true, syncedCount: results.filter((r) => r.status === 'SYNCED').length, results };
}

// ---------- handlers ----------
function handleOtp(body) {
  const email = str(body.email);
  if (!email) return { success: false, error: 'Email is required' };
  if (users.some((u) => u.email.toLowerCase() === email.toLowerCase())) return { success: false, error: 'Email already registered' };
  const code = String(crypto.randomInt(0, 1000000)).padStart(6, '0');
  pendingOtps.set(email.toLowerCase(), code);
  process.stdout.write(`OTP ${email} ${code}\n`);
  return { success: true, message: 'OTP sent' };
}

function handleRegister(body) {
  const fail = (error) => ({ success: false, token: null, user: null, error });
  const name = str(body.name), email = str(body.email), password = typeof body.password === 'string' ? body.password : '';
  if (!name || !email || !password) return fail('Name, email and password are required');
  if (users.some((u) => u.email.toLowerCase() === email.toLowerCase())) return fail('Email already registered');
  const code = pendingOtps.get(email.toLowerCase());
  if (!code || str(body.otp) !== code) return fail('Invalid or expired OTP');
  pendingOtps.delete(email.toLowerCase());
  const user = { id: nextId('u'), name, email, phone: str(body.phone), passwordHash: hash(password) };
  users.push(user);
  return { success: true, token: issueToken(user), user: userDto(user), error: null };
}

function handleLogin(body) {
  const email = str(body.email).toLowerCase(), phone = str(body.phone);
  const user = users.find((u) => (email && u.email.toLowerCase() === email) || (phone && u.phone === phone));
  if (!user || user.passwordHash !== hash(typeof body.password === 'string' ? body.password : '')) {
    return { success: false, token: null, user: null, error: 'Invalid email/phone or password' };
  }
  return { success: true, token: issueToken(user), user: userDto(user), error: null };
}

function handleCreateDiary(user, body) {
  const name = str(body.name);
  if (!name) return { success: false, error: 'Diary name is required' };
  let code;
  do code = 'MD' + String(crypto.randomInt(0, 10000)).padStart(4, '0');
  while (diaries.some((d) => d.code === code));
  const diary = { id: nextId('d'), name, code, ownerUserId: user.id, status: 'ACTIVE', createdAt: now() };
  diaries.push(diary);
  memberships.push({ diaryId: diary.id, userId: user.id, role: 'OWNER', status: 'ACTIVE' });
  return { success: true, diary: diaryDto(diary, user.id) };
}

function handleJoin(user, body) {
  const code = str(body.code).toUpperCase();
  if (!code) return { success: false, error: 'Invalid code' };
  let diary = diaries.find((d) => d.code.toUpperCase() === code);
  if (!diary) {
    const inv = invites.find((i) => i.token.toUpperCase() === code);
    diary = inv && diaries.find((d) => d.id === inv.diaryId);
  }
  if (!diary) return { success: false, error: 'Invalid code' };
  if (membershipOf(diary.id, user.id)) return { success: false, error: 'You are already a member of this diary' };
  memberships.push({ diaryId: diary.id, userId: user.id, role: 'FARMER', status: 'ACTIVE' });
  farmers.push({ id: nextId('f'), diaryId: diary.id, name: user.name, phone: user.phone || '', email: user.email, userId: user.id, isUnregistered: false });
  for (const m of managersOf(diary.id)) {
    notify(m.userId, diary.id, 'MEMBER_JOINED', 'New member joined', `${user.name} joined ${diary.name}`);
  }
  return { success: true, message: `Joined ${diary.name}` };
}

function handleDiaryRoute(req, user, diary, member, rest, body, query) {
  const { method } = req;
  if (rest === '/farmers' && method === 'GET') {
    const list = farmers.filter((f) => f.diaryId === diary.id)
      .sort((a, b) => a.name.localeCompare(b.name))
      .map((f) => ({ id: f.id, name: f.name, phone: f.phone || '', email: f.email || null, role: 'FARMER', isUnregistered: f.isUnregistered }));
    return { success: true, farmers: list };
  }
  if (rest === '/farmers' && method === 'POST') {
    if (!isManager(member)) return { success: false, error: 'Only the diary owner or an operator can add farmers' };
    const name = str(body.name);
    if (!name) return { success: false, error: 'Farmer name is required' };
    farmers.push({ id: nextId('f'), diaryId: diary.id, name, phone: str(body.phone), email: null, userId: null, isUnregistered: true });
    return { success: true, message: 'Farmer added' };
  }
  if (rest === '/invites' && method === 'POST') {
    if (!isManager(member)) return { success: false, error: 'Only the diary owner or an operator can create invites' };
    let token;
    do token = randomCode(8, 'ABCDEFGHJKLMNPQRSTUVWXYZ23456789');
    while (invites.some((i) => i.token === token) || diaries.some((d) => d.code === token));
    invites.push({ token, diaryId: diary.id });
    return { success: true, token };
  }
  if (rest === '/milk-records' && method === 'GET') return listRecords(diary, user, member, query);
  if (rest === '/milk-records' && method === 'POST') {
    const out = createRecord(diary, user, member, body);
    if (out.error) return { success: false, error: out.error };
    return { success: true, message: 'Milk record saved', record: recordDto(out.record) };
  }
  if (rest === '/milk-records/sync' && method === 'POST') return syncBatch(diary, user, member, body);
  const m = /^\/milk-records\/([^/]+)\/(approve|reject)$/.exec(rest);
  if (m && method === 'POST') return decide(diary, member, decodeURIComponent(m[1]), m[2] === 'approve');
  if (rest === '/rate-chart/calculate' && method === 'POST') {
    const { milkType, fat, snf } = body;
    if (!['COW', 'BUFFALO', 'OTHER'].includes(milkType)) return { success: false, error: 'milkType must be COW, BUFFALO or OTHER' };
    if (typeof fat !== 'number' || typeof snf !== 'number') return { success: false, error: 'fat and snf must be numbers' };
    const rate = calculateRate(milkType, fat, snf);
    if (rate.error) return { success: false, error: rate.error };
    const qty = typeof body.quantityKg === 'number' ? body.quantityKg : 0;
    return { success: true, ratePerKg: rate.ratePerKg, rateChartId: rate.rateChartId, isHomeDairy: rate.isHomeDairy, amount: round2(qty * rate.ratePerKg) };
  }
  return null;
}

function handleNotifications(req, user, body) {
  const mine = notifications.filter((n) => n.userId === user.id);
  if (req.method === 'GET') {
    const list = mine.slice().reverse()
      .map(({ id, diaryId, type, title, body: text, readAt, createdAt }) => ({ id, diaryId, type, title, body: text, readAt, createdAt }));
    return { success: true, unreadCount: mine.filter((n) => !n.readAt).length, notifications: list };
  }
  if (body.markAllRead === true) {
    const t = now();
    mine.forEach((n) => { if (!n.readAt) n.readAt = t; });
    return { success: true, message: 'Updated' };
  }
  const n = mine.find((x) => x.id === body.notificationId);
  if (!n) return { success: false, error: 'Notification not found' };
  if (!n.readAt) n.readAt = now();
  return { success: true, message: 'Updated' };
}

// ---------- HTTP plumbing ----------
function send(res, status, obj) {
  const data = Buffer.from(JSON.stringify(obj));
  res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': data.length });
  res.end(data);
}

function readBody(req) {
  return new Promise((resolve, reject) => {
    const chunks = [];
    req.on('data', (c) => chunks.push(c));
    req.on('end', () => resolve(Buffer.concat(chunks).toString('utf8')));
    req.on('error', reject);
  });
}

async function route(req, res) {
  const url = new URL(req.url, 'http://localhost');
  const p = url.pathname.replace(/\/+$/, '') || '/';
  const { method } = req;

  // Public endpoints without a JSON body.
  if (method === 'GET' && p === '/api/v1/app-update') {
    const { apkFileName, ...info } = updateInfo;
    return send(res, 200, {
      versionCode: info.versionCode, versionName: info.versionName,
      minimumSupportedVersionCode: info.minimumSupportedVersionCode, mandatory: info.mandatory,
      apkUrl: `http://${req.headers.host || '127.0.0.1'}/downloads/${apkFileName}`,
      sha256: apkSha256, releaseNotes: info.releaseNotes || [],
    });
  }
  if ((method === 'GET' || method === 'HEAD') && p.startsWith('/downloads/')) {
    if (decodeURIComponent(p.slice('/downloads/'.length)) !== updateInfo.apkFileName) {
      return send(res, 404, { success: false, error: 'Not found' });
    }
    res.writeHead(200, { 'Content-Type': 'application/vnd.android.package-archive', 'Content-Length': apkBytes.length });
    return res.end(method === 'HEAD' ? undefined : apkBytes);
  }

  let body = {};
  if (method === 'POST' || method === 'PUT' || method === 'PATCH') {
    const raw = await readBody(req);
    if (raw.trim()) {
      try { body = JSON.parse(raw); } catch { return send(res, 400, { success: false, error: 'Bad JSON' }); }
      if (!body || typeof body !== 'object' || Array.isArray(body)) return send(res, 400, { success: false, error: 'Bad JSON' });
    }
  }

  if (method === 'POST' && p === '/api/v1/auth/otp') return send(res, 200, handleOtp(body));
  if (method === 'POST' && p === '/api/v1/auth/register') return send(res, 200, handleRegister(body));
  if (method === 'POST' && p === '/api/v1/auth/login') return send(res, 200, handleLogin(body));

  // Everything below needs a bearer token.
  const known = p === '/api/v1/notifications' || p === '/api/v1/diaries' || p.startsWith('/api/v1/diaries/');
  if (!known) return send(res, 404, { success: false, error: 'Not found' });
  const auth = /^Bearer\s+(\S+)$/i.exec(req.headers.authorization || '');
  const user = auth && users.find((u) => u.id === tokens.get(auth[1]));
  if (!user) return send(res, 401, { success: false, error: 'Unauthorized' });

  if (p === '/api/v1/notifications' && (method === 'GET' || method === 'POST')) {
    return send(res, 200, handleNotifications(req, user, body));
  }
  if (p === '/api/v1/diaries' && method === 'GET') {
    const list = diaries.filter((d) => membershipOf(d.id, user.id)).map((d) => diaryDto(d, user.id));
    return send(res, 200, { success: true, diaries: list });
  }
  if (p === '/api/v1/diaries' && method === 'POST') return send(res, 200, handleCreateDiary(user, body));
  if (p === '/api/v1/diaries/join' && method === 'POST') return send(res, 200, handleJoin(user, body));

  const m = /^\/api\/v1\/diaries\/([^/]+)(\/.+)$/.exec(p);
  if (m) {
    const diaryId = decodeURIComponent(m[1]);
    const diary = diaries.find((d) => d.id === diaryId);
    const member = diary && membershipOf(diary.id, user.id);
    const result = member ? handleDiaryRoute(req, user, diary, member, m[2], body, url.searchParams) : undefined;
    if (result === undefined) return send(res, 403, { success: false, error: 'Not a member of this diary' });
    if (result) return send(res, 200, result);
  }
  return send(res, 404, { success: false, error: 'Not found' });
}

const server = http.createServer((req, res) => {
  route(req, res).catch((err) => {
    log('error:', err && err.stack ? err.stack : err);
    if (!res.headersSent) send(res, 500, { success: false, error: 'Internal server error' });
    else res.destroy();
  });
});

const portArg = process.argv[2];
const port = portArg === undefined ? 8787 : Number(portArg);
if (!Number.isInteger(port) || port < 0 || port > 65535) {
  log(`Invalid port: ${portArg}`);
  process.exit(2);
}

server.listen(port, '127.0.0.1', () => {
  process.stdout.write(`LISTENING ${server.address().port}\n`);
});

function shutdown() {
  server.close(() => process.exit(0));
  server.closeAllConnections();
  setTimeout(() => process.exit(0), 1000).unref();
}
process.on('SIGTERM', shutdown);
process.on('SIGINT', shutdown);
