-- The database the app ships as the asset "furdymini" (built by the pom with sqlite3).
-- Version 1: DatenbankManager.DatenbankHelper.onUpgrade brings it to version 2 (Solrarel_ABC).
CREATE TABLE AlleBenutzer (_id INTEGER PRIMARY KEY AUTOINCREMENT, Vorname TEXT, Nachname TEXT,
  Kontaktperson TEXT, Telefonnummer TEXT, Notizen TEXT, Farbe TEXT, Allergien TEXT, Medikamente TEXT,
  Quizfehler TEXT DEFAULT '', KlickHS TEXT DEFAULT '', LetzterLogin INTEGER, AktStimmung INTEGER DEFAULT 0,
  StimmungData TEXT DEFAULT '');
CREATE TABLE EigeneKarten (_id INTEGER PRIMARY KEY AUTOINCREMENT, Kartenname VARCHAR (50), Anweisung VARCHAR (50));
CREATE TABLE AlleSets (setName TEXT);
CREATE TABLE AlleTagesablaeufe (TagesablaufName TEXT);
CREATE TABLE AlleKommBoards (KommboardName TEXT);
CREATE TABLE AlleKategorien (KategorieName TEXT);
INSERT INTO AlleKategorien (KategorieName) VALUES ('Buchstaben');
CREATE TABLE Buchstaben (Aktion INTEGER PRIMARY KEY AUTOINCREMENT, Kartenname VARCHAR (50), Anweisung VARCHAR (50),
  SuchA TEXT, SuchB TEXT, SuchC TEXT);
INSERT INTO Buchstaben (Kartenname, Anweisung, SuchA, SuchB, SuchC) VALUES
  ('xyxza', 'A', 'Apfel', 'Affe', 'Anfang'),
  ('xyxzb', 'B', 'Ball', 'Baum', 'Brot'),
  ('xyxzc', 'C', 'Clown', 'Computer', 'Creme');
CREATE TABLE ampelWerte (dbGelb INTEGER, dbRot INTEGER);
INSERT INTO ampelWerte (dbGelb, dbRot) VALUES (5, 10);
CREATE TABLE adminpw (passwort TEXT);
INSERT INTO adminpw (passwort) VALUES ('Admin');
PRAGMA user_version = 1;
