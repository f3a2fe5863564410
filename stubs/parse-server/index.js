// Stand-in for the app's Parse backend: parse-server on the local PostgreSQL with our cloud code.
const path = require('path');
process.env.PARSE_SERVER_LOGS_FOLDER = 'null'; // log to stdout (server.log) only, no ./logs
const { ParseServer } = require('parse-server');

const port = Number(process.env.PORT || 1337);

ParseServer.startApp({
  appId: 'flix',
  masterKey: 'flix-master',
  databaseURI: 'postgres://flix:flix@localhost:5432/flix',
  serverURL: 'http://localhost:' + port + '/parse',
  cloud: path.join(__dirname, 'cloud', 'main.js'),
  allowClientClassCreation: true,
  port: port,
  mountPath: '/parse',
}).then(() => console.log('parse-server stand-in on port ' + port))
  .catch((e) => { console.error(e); process.exit(1); });
