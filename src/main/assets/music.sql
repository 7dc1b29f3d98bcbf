-- Schema and seed songs of the app database (music.db), run once when the database is created.
CREATE TABLE IF NOT EXISTS voa (
	voaid INTEGER PRIMARY KEY,
	title TEXT,
	desccn TEXT,
	category TEXT,
	song TEXT,
	sound TEXT,
	singer TEXT,
	announcer TEXT,
	pic TEXT,
	createtime TEXT,
	readcount TEXT
);
CREATE TABLE IF NOT EXISTS local_voa (
	voaid INTEGER PRIMARY KEY,
	favourite TEXT NOT NULL DEFAULT '0',
	download TEXT NOT NULL DEFAULT '0',
	isread TEXT NOT NULL DEFAULT '0',
	times INTEGER NOT NULL DEFAULT 0,
	duration INTEGER NOT NULL DEFAULT 0,
	synchro TEXT NOT NULL DEFAULT '0'
);
CREATE TABLE IF NOT EXISTS lrcdetail (
	id INTEGER NOT NULL,
	paraid TEXT,
	idindex TEXT,
	starttime REAL,
	endtime REAL,
	sentence TEXT,
	sentence_cn TEXT,
	PRIMARY KEY (id, paraid, idindex)
);
CREATE TABLE IF NOT EXISTS musicdetail (
	id INTEGER NOT NULL,
	paraid TEXT,
	idindex TEXT,
	starttime REAL,
	endtime REAL,
	sentence TEXT,
	sentence_cn TEXT,
	PRIMARY KEY (id, paraid, idindex)
);
-- Collected words (word card, word search, word collection).
CREATE TABLE IF NOT EXISTS word (
	word TEXT PRIMARY KEY,
	pron TEXT,
	def TEXT
);
INSERT INTO voa VALUES (1001, 'Twinkle, Twinkle, Little Star', '一首传统英文童谣，歌词简单，适合初学者跟唱。', '4', '1001.mp3', '1001r.mp3', '佚名', '佚名', 'http://static.music-app.example/images/song/1001.jpg', '2026-01-01 08:00:00', '0');
INSERT INTO voa VALUES (1002, 'Amazing Grace', '一首流传两百多年的传统赞美诗，旋律舒缓优美。', '2', '1002.mp3', '1002r.mp3', '佚名', '佚名', 'http://static.music-app.example/images/song/1002.jpg', '2026-01-02 08:00:00', '0');
INSERT INTO voa VALUES (1003, 'Scarborough Fair', '一首古老的英格兰民谣，诉说对远方故人的思念。', '1', '1003.mp3', '1003r.mp3', '佚名', '佚名', 'http://static.music-app.example/images/song/1003.jpg', '2026-01-03 08:00:00', '0');
INSERT INTO voa VALUES (1004, 'Oh My Darling, Clementine', '一首美国西部传统民谣，曲调轻快，歌词诙谐。', '1', '1004.mp3', '1004r.mp3', '佚名', '佚名', 'http://static.music-app.example/images/song/1004.jpg', '2026-01-04 08:00:00', '0');
