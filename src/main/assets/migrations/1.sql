-- Unit catalogue: glucose (exam type 8, before meal 0 / after meal 1) in mg/dL (1) or mmol/L (2); temperature (exam type 10, parameter 2) in °C (6), °F (7) or K (9).
CREATE TABLE IF NOT EXISTS Unit (Id INTEGER PRIMARY KEY AUTOINCREMENT, UnitId INTEGER, UnitName TEXT, ExamTypeId INTEGER, MeasuredParameterId INTEGER, IsDefault INTEGER);
INSERT INTO Unit (UnitId, UnitName, ExamTypeId, MeasuredParameterId, IsDefault) VALUES (1, 'mg/dL', 8, 0, 1);
INSERT INTO Unit (UnitId, UnitName, ExamTypeId, MeasuredParameterId, IsDefault) VALUES (2, 'mmol/L', 8, 0, 0);
INSERT INTO Unit (UnitId, UnitName, ExamTypeId, MeasuredParameterId, IsDefault) VALUES (1, 'mg/dL', 8, 1, 1);
INSERT INTO Unit (UnitId, UnitName, ExamTypeId, MeasuredParameterId, IsDefault) VALUES (2, 'mmol/L', 8, 1, 0);
INSERT INTO Unit (UnitId, UnitName, ExamTypeId, MeasuredParameterId, IsDefault) VALUES (6, '°C', 10, 2, 1);
INSERT INTO Unit (UnitId, UnitName, ExamTypeId, MeasuredParameterId, IsDefault) VALUES (7, '°F', 10, 2, 0);
INSERT INTO Unit (UnitId, UnitName, ExamTypeId, MeasuredParameterId, IsDefault) VALUES (9, 'K', 10, 2, 0);
