// Local Parse Server for the app and its tests; start.sh runs it with cwd server/data (files land in data/files).
const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

const port = Number(process.env.PARSE_PORT || 1337);
const serverURL = 'http://127.0.0.1:' + port + '/parse';

(async () => {
  const api = new ParseServer({
    appId: 'iseeu',
    clientKey: 'iseeu-client',
    masterKey: process.env.PARSE_MASTER_KEY || 'iseeu-local-master-key',
    databaseURI: process.env.DATABASE_URI || 'postgres://iseeu@127.0.0.1:5433/iseeu',
    filesAdapter: new FSFilesAdapter(),
    allowClientClassCreation: true,
    serverURL: serverURL,
  });
  await api.start();
  const app = express();
  app.use('/parse', api.app);
  app.listen(port, '127.0.0.1', () => console.log('parse-server listening on ' + serverURL));
})().catch((e) => {
  console.error(e);
  process.exit(1);
});
