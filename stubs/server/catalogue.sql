-- The stand-in server's catalogue: the schema and rows of extandrodevices.db.
CREATE TABLE devices (
  _id INTEGER PRIMARY KEY, name TEXT, type TEXT, manufacturer TEXT, year TEXT, releaseDate TEXT,
  announcedOn TEXT, osVersion TEXT, colors TEXT, price TEXT, width TEXT, height TEXT, depth TEXT,
  weight TEXT, screenSize TEXT, screenResolution TEXT, screenColors TEXT, touchscreen TEXT,
  memoryRam TEXT, memoryInternal TEXT, memorySlot TEXT, wifi TEXT, usb TEXT, bluetooth TEXT,
  gps TEXT, edge TEXT, gprs TEXT, hscsd TEXT, nfc TEXT, "2g_network" TEXT, "3g_network" TEXT,
  "4g_network" TEXT, mainCamera TEXT, secondaryCamera TEXT, videoCamera TEXT, standbyTime TEXT,
  talkTime TEXT, batteryType TEXT, batteryCapacity TEXT, processor TEXT, processorNo TEXT,
  processorSpeed TEXT, other TEXT, mainPicture TEXT, notified TEXT, created TEXT, modified TEXT);
CREATE TABLE images (_id INTEGER, url TEXT);

-- Columns filled alike for every row; each row below sets the ones that tell devices apart.
CREATE TEMP TABLE spec (_id INTEGER, name TEXT, type TEXT, manufacturer TEXT, year TEXT,
  month TEXT, osVersion TEXT, price TEXT, screenSize TEXT, memoryRam TEXT, nfc TEXT,
  mainCamera TEXT, batteryCapacity TEXT, processorNo TEXT, notified TEXT, created TEXT, modified TEXT);
INSERT INTO spec VALUES
 (1, 'Aurora X1', 'phone', 'Kestrel', '2024', 'March', '14', '499 EUR', '6.1 inches', '8 GB', 'Yes', '50 MP', '4500 mAh', '8', 'y', '2024-03-01', '2024-05-01'),
 (2, 'Aurora X2 Pro', 'phone', 'Kestrel', strftime('%Y', 'now'), 'January', '15', '899 EUR', '6.7 inches', '12 GB', 'Yes', '200 MP', '5000 mAh', '8', 'c', '2026-11-20', '2026-11-20'),
 (3, 'Nimbus 5', 'phone', 'Orbital', '2023', 'June', '13', '299 EUR', '6.4 inches', '6 GB', 'No', '48 MP', '5000 mAh', '8', 'm', '2023-06-01', '2026-11-25'),
 (4, 'Nimbus Tab 10', 'tablet', 'Orbital', '2024', 'September', '14', '349 EUR', '10.5 inches', '4 GB', 'No', '8 MP', '7000 mAh', '8', 'y', '2024-09-01', '2024-09-15'),
 (5, 'Pico Mini', 'phone', 'Pico', strftime('%Y', 'now'), 'February', '15', '199 EUR', '5.4 inches', '4 GB', 'Yes', '12 MP', '3000 mAh', '4', 'c', '2026-11-10', '2026-11-10'),
 (6, 'Slate 8', 'tablet', 'Pico', '2022', 'April', '12', '149 EUR', '8 inches', '3 GB', 'No', '5 MP', '5100 mAh', '4', 'y', '2022-04-01', '2022-04-01'),
 (7, 'Vela S', 'phone', 'Vela', '2021', 'October', '11', '249 EUR', '6.0 inches', '4 GB', 'No', '16 MP', '4000 mAh', '4', 'y', '2021-10-01', '2021-12-01'),
 (8, 'Slate 11', 'tablet', 'Vela', strftime('%Y', 'now'), 'May', '15', '599 EUR', '11 inches', '8 GB', 'Yes', '13 MP', '8000 mAh', '8', 'm', '2025-05-01', '2026-11-28');
-- Older phones of the series, enough for more than one page of the lists.
WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 24)
INSERT INTO spec SELECT 8 + i, 'Series ' || i, 'phone', CASE i % 3 WHEN 0 THEN 'Kestrel' WHEN 1 THEN 'Orbital' ELSE 'Vela' END,
  CAST(2016 + i % 5 AS TEXT), 'July', CAST(7 + i % 4 AS TEXT), CAST(100 + 10 * i AS TEXT) || ' EUR', '5.0 inches', '2 GB', 'No',
  '8 MP', '2500 mAh', '4', 'y', printf('20%02d-07-01', 16 + i % 5), printf('20%02d-07-01', 16 + i % 5) FROM n;

INSERT INTO devices (_id, name, type, manufacturer, year, releaseDate, announcedOn, osVersion, colors,
  price, width, height, depth, weight, screenSize, screenResolution, screenColors, touchscreen,
  memoryRam, memoryInternal, memorySlot, wifi, usb, bluetooth, gps, edge, gprs, hscsd, nfc,
  "2g_network", "3g_network", "4g_network", mainCamera, secondaryCamera, videoCamera, standbyTime,
  talkTime, batteryType, batteryCapacity, processor, processorNo, processorSpeed, other, mainPicture,
  notified, created, modified)
SELECT _id, name, type, manufacturer, year, year || ', ' || month, year || ', ' || month, 'Android ' || osVersion,
  'Black, White', price, '71 mm', '147 mm', '8 mm', '170 g', screenSize,
  CASE type WHEN 'tablet' THEN '1600 x 2560' ELSE '1080 x 2400' END, '16M', 'Capacitive multitouch',
  memoryRam, '128 GB', 'microSD', 'Wi-Fi 802.11 a/b/g/n/ac', 'USB Type-C', '5.0', 'Yes', 'Yes', 'Yes',
  'No', nfc, 'GSM 850 / 900 / 1800 / 1900', 'HSDPA 850 / 900 / 2100', 'LTE', mainCamera, '8 MP',
  '1080p@30fps', '400 h', '20 h', 'Li-Ion', batteryCapacity, 'Octa-core', processorNo, '2.4 GHz',
  'Accelerometer, proximity, compass', 'http://img.devices.example/pictures/' || _id || '.png',
  notified, created, modified
FROM spec;

INSERT INTO images VALUES
 (1, 'http://img.devices.example/gallery/1-front.png'),
 (1, 'http://img.devices.example/gallery/1-back.png'),
 (1, 'http://img.devices.example/gallery/1-side.png'),
 (2, 'http://img.devices.example/gallery/2-front.png'),
 (4, 'http://img.devices.example/gallery/4-front.png'),
 (4, 'http://img.devices.example/gallery/4-back.png');
