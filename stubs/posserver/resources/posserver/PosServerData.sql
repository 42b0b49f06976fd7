-- The POS server stand-in's own data (not in the pad's package): foods sold from a limited stock, foods weighed at the table.
CREATE TABLE PosFoodSetting (FoodNo TEXT, InitQty REAL, WeighFlag TEXT);
INSERT INTO PosFoodSetting VALUES ('F001', 20, 'N'), ('F003', 3, 'N'), ('F007', 0, 'N'), ('F011', 10, 'N'), ('F004', NULL, 'Y');
