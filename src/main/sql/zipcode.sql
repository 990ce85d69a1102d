-- Builds the sample zipcode.db that the app ships as assets/zipcode.db.lzma (see README).
CREATE TABLE ad1 (_id INTEGER PRIMARY KEY, address TEXT);
CREATE TABLE ad2 (_id INTEGER PRIMARY KEY, address TEXT);
CREATE TABLE ad3 (_id INTEGER PRIMARY KEY, address TEXT);
CREATE TABLE ad1Eng (_id INTEGER PRIMARY KEY, address TEXT);
CREATE TABLE ad2Eng (_id INTEGER PRIMARY KEY, address TEXT);
CREATE TABLE ad3Eng (_id INTEGER PRIMARY KEY, address TEXT);
CREATE TABLE ad4Eng (_id INTEGER PRIMARY KEY, address4 TEXT);
CREATE TABLE zip (_id INTEGER PRIMARY KEY, code TEXT, _ad1 INTEGER, _ad2 INTEGER, _ad3 INTEGER, address4 TEXT);
CREATE TABLE user (_id INTEGER PRIMARY KEY AUTOINCREMENT, _pid INTEGER);

INSERT INTO ad1 VALUES (1, '서울특별시'), (2, '부산광역시'), (3, '경기도');
INSERT INTO ad2 VALUES (1, '강남구'), (2, '종로구'), (3, '중구'), (4, '해운대구'), (5, '수영구'), (6, '성남시 분당구');
INSERT INTO ad3 VALUES (1, '역삼1동'), (2, '역삼2동'), (3, '삼성동'), (4, '청담동'), (5, '세종로'), (6, '혜화동'),
  (7, '명동1가'), (8, '명동2가'), (9, '우동'), (10, '중동'), (11, '광안동'), (12, '정자동'), (13, '서현동'), (14, '충무로1가');

-- 경기도, 수영구, 성남시 분당구, 명동2가, 광안동, 정자동 and 서현동 have no English name: the app romanises them.
INSERT INTO ad1Eng VALUES (1, 'Seoul'), (2, 'Busan');
INSERT INTO ad2Eng VALUES (1, 'Gangnam-gu'), (2, 'Jongno-gu'), (3, 'Jung-gu'), (4, 'Haeundae-gu');
INSERT INTO ad3Eng VALUES (1, 'Yeoksam 1-dong'), (2, 'Yeoksam 2-dong'), (3, 'Samseong-dong'), (4, 'Cheongdam-dong'),
  (5, 'Sejong-ro'), (6, 'Hyehwa-dong'), (7, 'Myeong-dong 1-ga'), (9, 'U-dong'), (10, 'Jung-dong'), (14, 'Chungmuro 1-ga');

INSERT INTO zip VALUES
  (1, '135080', 1, 1, 1, '635~660'),
  (2, '135081', 1, 1, 1, '661~700'),
  (3, '135082', 1, 1, 2, '700~740'),
  (4, '135083', 1, 1, 2, '741~760'),
  (5, '135090', 1, 1, 3, '1~100'),
  (6, '135091', 1, 1, 3, '코엑스'),
  (7, '135100', 1, 1, 4, '1~50'),
  (8, '110050', 1, 2, 5, '1~100'),
  (9, '110530', 1, 2, 6, '1~100'),
  (10, '100021', 1, 3, 7, '1~60'),
  (11, '100022', 1, 3, 8, '1~100'),
  (12, '100011', 1, 3, 14, '1~50'),
  (13, '612020', 2, 4, 9, '1~500'),
  (14, '612021', 2, 4, 9, '501~1000'),
  (15, '612010', 2, 4, 10, '1~1000'),
  (16, '613100', 2, 5, 11, '1~500'),
  (17, '613101', 2, 5, 11, '501~1000'),
  (18, '463010', 3, 6, 12, '1~100'),
  (19, '463050', 3, 6, 13, '시범단지'),
  (20, '463051', 3, 6, 13, '101~300');

INSERT INTO ad4Eng VALUES (6, 'COEX');
