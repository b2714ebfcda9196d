-- Stand-in data for the local data/store server (H2, run once into schema DBO of database TOP_COMM).
-- Departments, their settings and users, in the column layout of the app's own login tables.
CREATE TABLE TOP_DEP (S01 VARCHAR(20) PRIMARY KEY, S02 VARCHAR(100), S08 VARCHAR(200));
CREATE TABLE TOP_ENV (S01 VARCHAR(20) PRIMARY KEY, S03 VARCHAR(10), S04 VARCHAR(100));
-- S00 department, S01 user id, S02 name, S03/S04 position code/name, S05 position class,
-- S06 position level name, S07 job, S08 level settings, S09 password (as the app stores it), S12 phone, S13 mail
CREATE TABLE TOP_USR (S00 VARCHAR(20), S01 VARCHAR(50) PRIMARY KEY, S02 VARCHAR(100), S03 VARCHAR(20), S04 VARCHAR(100),
	S05 VARCHAR(20), S06 VARCHAR(100), S07 VARCHAR(100), S08 VARCHAR(100), S09 VARCHAR(100), S12 VARCHAR(50), S13 VARCHAR(100));

-- Store: membership stores, their members, and products (MARKET_ID NULL: the general store).
CREATE TABLE TOP_MARKET (MARKET_ID VARCHAR(20) PRIMARY KEY, MARKET_NAME VARCHAR(100), ADMIN_ID VARCHAR(50), OPENDAY VARCHAR(8), MARKET_COMMENT VARCHAR(200));
CREATE TABLE TOP_MARKET_USER (MARKET_ID VARCHAR(20), USER_ID VARCHAR(50));
CREATE TABLE TOP_PRODUCT (PRODUCT_ID VARCHAR(50) PRIMARY KEY, MARKET_ID VARCHAR(20), CATEGORY_ID INT, PRODUCT_NAME VARCHAR(100),
	VERSION VARCHAR(20), PACKAGE_NAME VARCHAR(200), DESCRIPTION VARCHAR(1000), PRICE INT DEFAULT 0, DOWN_COUNT INT DEFAULT 0,
	REG_DATE VARCHAR(8), PACKAGE_DATA VARBINARY);

INSERT INTO TOP_DEP VALUES ('10000', 'Head office', '127.0.0.1,0,1,M,TOP_COMM');
INSERT INTO TOP_ENV VALUES ('10000', '2024', '2');
-- user admin, password pass1234
INSERT INTO TOP_USR VALUES ('10000', 'admin', 'Administrator', '01', 'Manager', '1', 'Level 1', 'Admin', NULL,
	STRINGDECODE('\u001b\u0004\u000aC\u0001\u000aXQ'), '010-0000-0000', 'admin@example.com');

INSERT INTO TOP_MARKET VALUES ('M001', 'Sample store', 'admin', '20240101', 'A membership store');
INSERT INTO TOP_MARKET_USER VALUES ('M001', 'admin');
INSERT INTO TOP_PRODUCT (PRODUCT_ID, MARKET_ID, CATEGORY_ID, PRODUCT_NAME, VERSION, PACKAGE_NAME, DESCRIPTION, PRICE, REG_DATE) VALUES
	('P001', NULL, 1, 'Sample app', '1.0', 'com.example.sampleapp', 'A free sample app', 0, '20240101'),
	('P002', NULL, 1, 'Paid sample app', '1.0', 'com.example.paidapp', 'A sample app with a price', 1000, '20240102'),
	('P003', 'M001', 1, 'Store sample app', '1.0', 'com.example.storeapp', 'An app of the membership store', 0, '20240103'),
	('P004', NULL, 2, 'FightSimulator', '1.0', 'com.bralador.modelexecutor80.FightSimulator_1385354829', 'The bundled project', 0, '20131125');

-- PG payment settings by market key (IniMarket.do): merchant ids, HPP method, next and return model, sign key.
CREATE TABLE TOP_PG_MARKET (MARKET_KEY VARCHAR(50) PRIMARY KEY, MID VARCHAR(50), ADMIN_MID VARCHAR(50), HPP_METHOD VARCHAR(50),
	NEXT_MODEL VARCHAR(200), RETURN_MODEL VARCHAR(200), SIGN_KEY VARCHAR(200));
INSERT INTO TOP_PG_MARKET VALUES ('SHOP1', 'MID0001', 'ADMIN0001', '1', 'Paid.QPM', 'Order.QPM', 'SIGN0001');
INSERT INTO TOP_PRODUCT (PRODUCT_ID, MARKET_ID, CATEGORY_ID, PRODUCT_NAME, VERSION, PACKAGE_NAME, DESCRIPTION, PRICE, REG_DATE) VALUES
	('P005', NULL, 6, 'A sample e-book', '1.0', 'com.example.samplebook', 'A free sample e-book', 0, '20240104'),
	('P006', NULL, 6, 'Travel e-book', '1.0', 'com.example.travelbook', 'A newer free e-book', 0, '20240105');

-- Books: a table the test forms list (more rows than a cursor page) and save to.
CREATE TABLE BOOK (CODE VARCHAR(20) PRIMARY KEY, TITLE VARCHAR(100));
INSERT INTO BOOK SELECT CONCAT('B', LPAD(CAST(X AS VARCHAR), 3, '0')), CONCAT('Book ', X) FROM SYSTEM_RANGE(1, 120);
