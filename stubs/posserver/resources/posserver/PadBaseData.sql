-- Sample menu data of the POS server stand-in: the pad's PadBaseData.db (its Dal classes' tables and columns).
CREATE TABLE StoreInfo (PName TEXT, PValue TEXT, Remark TEXT);
CREATE TABLE CashierInfo (CashierID TEXT, CashierName TEXT, UserPass TEXT, UserAuth TEXT);
CREATE TABLE RoomInfo (RoomNo TEXT, RoomName TEXT);
CREATE TABLE DeskInfo (DeskNo TEXT, DeskName TEXT, RoomNo TEXT);
CREATE TABLE RtnReasonInfo (ReasonNo TEXT, ReasonName TEXT);
CREATE TABLE FoodBigCatInfo (BCatNo TEXT, BCatName TEXT, FIndex INTEGER);
CREATE TABLE FoodSmallCatInfo (SCatNo TEXT, SCatName TEXT, BCatNo TEXT, CpViewRow INTEGER, CpViewCol INTEGER, FIndex INTEGER, CpViewFlag TEXT);
CREATE TABLE FoodInfo (FoodNo TEXT, CatNo TEXT, FoodName TEXT, FoodSubName TEXT, FoodType TEXT, CurrPriceFlag TEXT, TjFlag TEXT, TempFoodFlag TEXT,
  SpellName TEXT, SalePrice1 REAL, SalePrice2 REAL, SalePrice3 REAL, MemberPrice REAL, UnitName TEXT, ItemSize TEXT, Remark TEXT, FIndex INTEGER, PicPath TEXT);
CREATE TABLE FoodItemSize (FoodNo TEXT, ItemSize TEXT, SalePrice1 REAL, SalePrice2 REAL, SalePrice3 REAL, MemberPrice REAL, ItemSizeNo TEXT);
CREATE TABLE TasteCatInfo (TasteCatNo TEXT, TasteCatName TEXT, TasteCatStyle TEXT);
CREATE TABLE TasteInfo (TasteNo TEXT, TasteName TEXT, TasteCatNo TEXT, QtyStyle TEXT, AmtStyle TEXT, TasteAmt REAL);
CREATE TABLE FoodTasteInfo (FoodNo TEXT, TasteNo TEXT);
CREATE TABLE SuitFoodInfo (SuitNo TEXT, FoodNo TEXT, FoodQty REAL, ForceChange TEXT, FIndex INTEGER, ItemSize TEXT, GroupFlag TEXT, DtlDupFlag TEXT);
CREATE TABLE SuitFoodChange (SuitNo TEXT, FoodNo TEXT, ChangeFoodNo TEXT, ChangeAmt REAL, ItemSizeNo TEXT, FoodDtlQty REAL, RequiredFlag TEXT, DefaultFlag TEXT);

INSERT INTO StoreInfo VALUES ('StoreName', '示例餐厅', ''), ('BaseDataVer', '20251023', ''), ('BaseServerVer', '1', ''),
  ('TAccount', 'T001', ''), ('WarehouseId', '01', '');

-- UserAuth: one char a right; char 20 (index 19) 'Y' = may give gifts
INSERT INTO CashierInfo VALUES
  ('1001', '张经理', '123', 'YYYYYYYYYYYYYYYYYYYYYYYYYYYY'),
  ('1002', '李服务', '456', 'YYYYYYYYYYYYYYYYYYYNYYYYYYYY'),
  ('1003', '王实习', '789', 'YYYNNNNNNNNNNNNNNNNNNNNNNNNN');

INSERT INTO RoomInfo VALUES ('01', '大厅'), ('02', '包间');
INSERT INTO DeskInfo VALUES ('1', '大厅1', '01'), ('2', '大厅2', '01'), ('3', '大厅3', '01'), ('4', '大厅4', '01'),
  ('5', '大厅5', '01'), ('6', '大厅6', '01'), ('11', '牡丹厅', '02'), ('12', '玫瑰厅', '02');

INSERT INTO RtnReasonInfo VALUES ('01', '上错菜'), ('02', '客人不要'), ('03', '质量问题');

INSERT INTO FoodBigCatInfo VALUES ('01', '热菜', 1), ('02', '凉菜', 2), ('03', '主食', 3), ('04', '套餐', 4), ('05', '酒水', 5);
INSERT INTO FoodSmallCatInfo VALUES ('0101', '川菜', '01', 0, 0, 1, 'N'), ('0102', '粤菜', '01', 0, 0, 2, 'N'),
  ('0201', '凉拌', '02', 0, 0, 3, 'N'), ('0301', '米饭面点', '03', 0, 0, 4, 'N'), ('0401', '超值套餐', '04', 2, 2, 5, 'N'),
  ('0501', '饮料', '05', 0, 0, 6, 'N');

-- FoodType 'T' set meal; CurrPriceFlag 'Y' market price; TempFoodFlag 'Y' temp food
INSERT INTO FoodInfo VALUES
  ('F001', '0101', '宫保鸡丁', 'Kung Pao Chicken', '', 'N', 'Y', 'N', 'GBJD', 38, 38, 38, 35, '份', '', '', 1, ''),
  ('F002', '0101', '麻婆豆腐', 'Mapo Tofu', '', 'N', 'N', 'N', 'MPDF', 18, 18, 18, 16, '份', '', '', 2, ''),
  ('F003', '0101', '水煮鱼', 'Boiled Fish', '', 'N', 'Y', 'N', 'SZY', 68, 68, 68, 62, '份', '中', '', 3, ''),
  ('F004', '0102', '清蒸石斑鱼', 'Steamed Grouper', '', 'Y', 'N', 'N', 'QZSBY', 0, 0, 0, 0, '斤', '', '称重', 4, ''),
  ('F005', '0102', '白切鸡', 'White Cut Chicken', '', 'N', 'N', 'N', 'BQJ', 48, 48, 48, 45, '份', '', '', 5, 'F005.png'),
  ('F006', '0201', '拍黄瓜', 'Cucumber Salad', '', 'N', 'N', 'N', 'PHG', 12, 12, 12, 10, '份', '', '', 6, ''),
  ('F007', '0201', '凉拌木耳', 'Black Fungus Salad', '', 'N', 'N', 'N', 'LBME', 16, 16, 16, 15, '份', '', '', 7, ''),
  ('F010', '0301', '米饭', 'Rice', '', 'N', 'N', 'N', 'MF', 2, 2, 2, 2, '碗', '', '', 8, ''),
  ('F011', '0301', '扬州炒饭', 'Yangzhou Fried Rice', '', 'N', 'N', 'N', 'YZCF', 22, 22, 22, 20, '份', '', '', 9, ''),
  ('F012', '0301', '水饺', 'Dumplings', '', 'N', 'N', 'N', 'SJ', 20, 20, 20, 18, '份', '半斤', '', 10, ''),
  ('F020', '0501', '可乐', 'Cola', '', 'N', 'N', 'N', 'KL', 6, 6, 6, 5, '杯', '小杯', '', 11, ''),
  ('F021', '0501', '橙汁', 'Orange Juice', '', 'N', 'N', 'N', 'CZ', 10, 10, 10, 9, '杯', '', '', 12, ''),
  ('F022', '0501', '啤酒', 'Beer', '', 'N', 'N', 'N', 'PJ', 8, 8, 8, 8, '瓶', '', '', 13, ''),
  ('T001', '0401', '午市套餐A', 'Lunch Set A', 'T', 'N', 'Y', 'N', 'WSTCA', 58, 58, 58, 55, '套', '', '', 14, ''),
  ('T002', '0401', '双人套餐', 'Set for Two', 'T', 'N', 'N', 'N', 'SRTC', 128, 128, 128, 120, '套', '', '', 15, ''),
  ('X001', '0101', '临时菜', 'Temp Dish', '', 'Y', 'N', 'Y', 'LSC', 0, 0, 0, 0, '份', '', '', 16, ''),
  ('X002', '0501', '临时酒水', 'Temp Drink', '', 'Y', 'N', 'Y', 'LSJS', 0, 0, 0, 0, '瓶', '', '', 17, '');

INSERT INTO FoodItemSize VALUES
  ('F003', '小', 58, 58, 58, 52, '1'), ('F003', '中', 68, 68, 68, 62, '2'), ('F003', '大', 88, 88, 88, 80, '3'),
  ('F012', '半斤', 20, 20, 20, 18, '1'), ('F012', '一斤', 36, 36, 36, 32, '2'),
  ('F020', '小杯', 6, 6, 6, 5, '1'), ('F020', '大杯', 9, 9, 9, 8, '2');

-- TasteCatStyle 'B' = whole-order tastes; AmtStyle 'P' = percent; QtyStyle 'S' = service
INSERT INTO TasteCatInfo VALUES ('01', '辣度', ''), ('02', '做法', ''), ('09', '整单要求', 'B');
INSERT INTO TasteInfo VALUES ('0101', '微辣', '01', '', '', 0), ('0102', '中辣', '01', '', '', 0), ('0103', '特辣', '01', '', '', 0),
  ('0201', '少油', '02', '', '', 0), ('0202', '加蛋', '02', '', '', 2), ('0203', '加量', '02', '', 'P', 10),
  ('0901', '打包', '09', '', '', 1), ('0902', '加急', '09', 'S', '', 5);
INSERT INTO FoodTasteInfo VALUES ('F001', '0101'), ('F001', '0102'), ('F001', '0103'), ('F001', '0201'),
  ('F002', '0101'), ('F002', '0102'), ('F003', '0101'), ('F003', '0102'), ('F003', '0103'), ('F003', '0203'),
  ('F011', '0201'), ('F011', '0202');

-- set meals: T001 = tofu (swappable) + rice + one drink of group G01; T002 = chicken (swappable for fish) + white-cut chicken + 2 rice
INSERT INTO SuitFoodInfo VALUES
  ('T001', 'F002', 1, 'N', 1, '', 'N', 'N'), ('T001', 'F010', 1, 'N', 2, '', 'N', 'N'), ('T001', 'G01', 1, 'N', 3, '', 'Y', 'N'),
  ('T002', 'F001', 1, 'N', 1, '', 'N', 'N'), ('T002', 'F005', 1, 'N', 2, '', 'N', 'N'), ('T002', 'F010', 2, 'N', 3, '', 'N', 'N');
INSERT INTO SuitFoodChange VALUES
  ('T001', 'F002', 'F006', 0, '', 1, 'N', 'N'), ('T001', 'F002', 'F007', 2, '', 1, 'N', 'N'),
  ('T001', 'G01', 'F020', 0, '1', 1, 'Y', 'Y'), ('T001', 'G01', 'F021', 3, '', 1, 'Y', 'N'),
  ('T002', 'F001', 'F003', 20, '1', 1, 'N', 'N');
