// Stand-in for the app's Parse backend: the cloud functions the app calls, on parse-server storage.
// Replies are arrays read by index on the Java side; integers stay integers, flags stay booleans.
const DAY = 24 * 60 * 60 * 1000;
const M = { useMasterKey: true };
const USER_FIELDS = ['Name', 'Country', 'Group', 'Coin', 'Token', 'Booster', 'ExtraTime',
  'Videos', 'TokenVideos', 'UserRound', 'RefCode'];
const VIDEO_LIMIT = 10;
const PRIZE_PREFIX = { Piano: 'Paino_', Slot: 'Slot_' }; // Ranks.Game = prefix + group, as Play_Games asks

// A new user gets its name, country, group and counters; only the server changes them later.
Parse.Cloud.beforeSave(Parse.User, (req) => {
  const u = req.object;
  if (!req.original) {
    const india = u.get('DeviceCountry') === 'IN';
    u.set('Name', 'Player' + (1000 + Math.floor(Math.random() * 9000)));
    u.set('Country', india ? 'India' : 'United States');
    u.set('Group', india ? 'Tier_4' : 'Tier_1');
    for (const f of ['Coin', 'Token', 'Booster', 'ExtraTime', 'Videos', 'TokenVideos', 'UserRound']) u.set(f, 0);
    u.set('RefCode', '');
  } else if (!req.master) {
    for (const f of USER_FIELDS) if (u.dirty(f)) u.revert(f);
  }
});

function publicRead() {
  const acl = new Parse.ACL();
  acl.setPublicReadAccess(true);
  return acl;
}

async function me(req) {
  return req.user.fetch(M);
}

function toInt(v) {
  const n = parseInt(v, 10);
  if (isNaN(n)) throw new Parse.Error(Parse.Error.INVALID_VALUE, 'not a number: ' + v);
  return n;
}

// Tournament rows (Game, Group, Round, End, Prize, Winners, Redirect) are seeded by start.sh.
// When End has passed the round moves on by whole days and the old round's best become winners.
const loading = {};
function tournament(game, group) {
  const key = game + '/' + group;
  if (!loading[key]) loading[key] = loadTournament(game, group).finally(() => delete loading[key]);
  return loading[key];
}

async function loadTournament(game, group) {
  const t = await new Parse.Query('Tournament').equalTo('Game', game).equalTo('Group', group).first(M);
  if (!t) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'no tournament ' + game + ' ' + group);
  if (t.get('End') > Date.now()) return t;
  const old = t.get('Round');
  let end = t.get('End');
  while (end <= Date.now()) end += DAY;
  t.set('Round', old + 1);
  t.set('End', end);
  await t.save(null, M);
  const best = await new Parse.Query('Game_' + game).equalTo('Round', old).equalTo('Group', group)
    .greaterThanOrEqualTo('Score', 1).descending('Score').limit(t.get('Winners')).find(M);
  const ranks = await new Parse.Query('Ranks').equalTo('Game', PRIZE_PREFIX[game] + group)
    .descending('Prize').find(M);
  for (let i = 0; i < best.length && ranks.length > 0; i++) {
    const w = new Parse.Object('Winner_' + game);
    for (const f of ['Name', 'Country', 'Score', 'User', 'Round', 'Group']) w.set(f, best[i].get(f));
    w.set('Prize', ranks[Math.min(i, ranks.length - 1)].get('Prize'));
    w.setACL(publicRead());
    await w.save(null, M);
  }
  return t;
}

async function players(game, t) {
  return new Parse.Query('Game_' + game).equalTo('Round', t.get('Round'))
    .equalTo('Group', t.get('Group')).count(M);
}

// Booster, extra time and video counts last one round (a day) of the piano tournament;
// a new round's reset is saved at once.
async function pianoRound(user) {
  const t = await tournament('Piano', user.get('Group'));
  if (user.get('UserRound') !== t.get('Round')) {
    user.set('UserRound', t.get('Round'));
    for (const f of ['Booster', 'ExtraTime', 'Videos', 'TokenVideos']) user.set(f, 0);
    await user.save(null, M);
  }
  return t;
}

// The public Leaderboard row shows the user's coins in dollars, at the catalogue's rate
// ($5 = 1000 coins; ₹130 = 400 coins at the app's 65 ₹ a dollar).
async function saveUser(user) {
  await user.save(null, M);
  let row = await new Parse.Query('Leaderboard').equalTo('User', user.id).first(M);
  if (!row) {
    row = new Parse.Object('Leaderboard');
    row.setACL(publicRead());
  }
  row.set({ Name: user.get('Name'), Country: user.get('Country'), Balance: user.get('Coin') / 200, User: user.id });
  await row.save(null, M);
}

async function addRow(cls, owner, fields) {
  const row = new Parse.Object(cls);
  row.set(fields);
  row.setACL(new Parse.ACL(owner));
  await row.save(null, M);
}

async function saveScore(user, game, group, score) {
  const t = await tournament(game, group);
  const q = new Parse.Query('Game_' + game).equalTo('User', user.id)
    .equalTo('Round', t.get('Round')).equalTo('Group', group);
  let row = await q.first(M);
  if (row && row.get('Score') >= score) return ['success']; // a round's row keeps the best score sent
  if (!row) {
    row = new Parse.Object('Game_' + game);
    row.setACL(publicRead());
  }
  row.set({ Name: user.get('Name'), Country: user.get('Country'), Score: score, User: user.id,
    Round: t.get('Round'), Group: group });
  await row.save(null, M);
  return ['success'];
}

const signedIn = { requireUser: true };

Parse.Cloud.define('get_tournament_v12', async (req) => {
  const user = await me(req);
  const game = req.params.game || 'Piano';
  const t = await tournament(game, user.get('Group'));
  return [t.get('Prize'), t.get('End'), t.get('Round'), t.get('Winners'), await players(game, t),
    game, t.get('Group'), t.get('Redirect') === true];
}, signedIn);

Parse.Cloud.define('get_tournament_slot_v1', async (req) => {
  const user = await me(req);
  const t = await tournament('Slot', user.get('Group'));
  return [t.get('Prize'), t.get('End'), t.get('Round'), t.get('Winners'), await players('Slot', t)];
}, signedIn);

// Index 3-5 are the start values of the game's check sums: zero, the stand-in does not verify them.
// Index 11 and 12 (extra time, token videos) go on to Game_Piano1.
Parse.Cloud.define('touch_game_data_v6', async (req) => {
  const user = await me(req);
  const t = await pianoRound(user);
  return ['success', user.get('Group'), t.get('Round'), 0, 0, 0, user.get('Coin'),
    user.get('Booster'), user.get('Token'), user.get('Videos'), t.get('End'),
    user.get('ExtraTime'), user.get('TokenVideos')];
}, signedIn);

Parse.Cloud.define('touch_game_add_booster', async (req) => {
  const user = await me(req);
  await pianoRound(user);
  if (user.get('Coin') < 100) return ['coin', user.get('Coin')];
  user.increment('Coin', -100);
  user.increment('Booster', 1);
  await saveUser(user);
  return ['success', user.get('Booster'), user.get('Coin')];
}, signedIn);

// Game_Piano sends 5 a right tile; the round's booster multiplies it, as its dialog promises.
Parse.Cloud.define('touch_game_score_v11', async (req) => {
  const user = await me(req);
  await pianoRound(user);
  return saveScore(user, 'Piano', user.get('Group'), toInt(req.params.data) * (user.get('Booster') + 1));
}, signedIn);

Parse.Cloud.define('piano_score_update_v11', async (req) => {
  const user = await me(req);
  return saveScore(user, 'Piano', req.params.grp || user.get('Group'), toInt(req.params.data));
}, signedIn);

Parse.Cloud.define('music_add_vdo_coin', async (req) => {
  const user = await me(req);
  await pianoRound(user);
  if (user.get('Videos') < VIDEO_LIMIT) {
    user.increment('Coin', 5);
    user.increment('Videos', 1);
    await saveUser(user);
  }
  return ['success', user.get('Videos'), user.get('Coin')];
}, signedIn);

Parse.Cloud.define('add_vdo_token', async (req) => {
  const user = await me(req);
  await pianoRound(user);
  if (user.get('TokenVideos') < VIDEO_LIMIT) {
    user.increment('Token', 10);
    user.increment('TokenVideos', 1);
    await user.save(null, M);
  }
  return ['success', user.get('TokenVideos'), user.get('Token')];
}, signedIn);

// Extra time is the total bought this round, in seconds.
Parse.Cloud.define('piano_game_timer', async (req) => {
  const user = await me(req);
  await pianoRound(user);
  if (user.get('Token') < 100) return ['token', user.get('Token')];
  user.increment('Token', -100);
  user.increment('ExtraTime', 5);
  await user.save(null, M);
  return ['success', user.get('ExtraTime'), user.get('Token')];
}, signedIn);

Parse.Cloud.define('add_data_v11', async (req) => {
  const user = await me(req);
  const p = req.params;
  if (p.typ === 'code') {
    if (user.get('RefCode')) return ['taken'];
    const code = String(p.name || '').trim();
    let referrer = null;
    if (code && code !== user.id) {
      referrer = await new Parse.Query(Parse.User).get(code, M).catch(() => null);
    }
    if (!referrer) return ['code'];
    if (referrer.get('Country') !== user.get('Country')) return ['country'];
    const amount = user.get('Group') === 'Tier_1' ? 250 : 100;
    user.increment('Coin', amount);
    user.set('RefCode', code);
    await saveUser(user);
    await addRow('Coin_History', user, { Name: 'Invite bonus', Coin: amount, User: user.id });
    await addRow('Referral', referrer, { Name: user.get('Name'), Coin: amount, User: referrer.id });
    return ['success', amount];
  }
  if (p.typ === 'reward') {
    const price = toInt(p.coin);
    if (!p.name || price <= 0) throw new Parse.Error(Parse.Error.INVALID_VALUE, 'reward needs name and coin');
    if (user.get('Coin') < price) return ['coin', user.get('Coin')];
    user.increment('Coin', -price);
    await saveUser(user);
    const reward = { Name: String(p.name), Status: 'Pending', Code: '', Pin: '', User: user.id };
    if (p.number) reward.number = String(p.number);
    await addRow('Reward', user, reward);
    await addRow('Coin_History', user, { Name: String(p.name), Coin: -price, User: user.id });
    return ['success', user.get('Coin')];
  }
  throw new Parse.Error(Parse.Error.INVALID_VALUE, 'unknown typ: ' + p.typ);
}, signedIn);
