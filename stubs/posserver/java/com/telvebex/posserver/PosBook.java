// Stand-in for the restaurant POS server's business side: waiters, desks, desk sale lines and sold-out stock, with the rules of the pad's commands.
package com.telvebex.posserver;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PosBook {

    /** GetGqFoodList lists the limited foods whose left quantity is at most this. */
    public static final double LOW_QTY = 5;

    static class Waiter {
        String id, name, password, auth;
    }

    static class Food {
        String no, name, unit, scatNo, scatName, bcatNo, bcatName;
        double price, memberPrice;
        Double initQty; // null = not limited
        double soldQty;
        boolean weigh;

        double left() {
            return initQty - soldQty;
        }
    }

    static class Desk {
        String no, name;
        boolean inUse;
        int guests;
        String waiter = "";
        List<Line> lines = new ArrayList<>();
        int nextSeq = 1;

        double amount() {
            double sum = 0;
            for (Line l : lines) sum += l.price * l.qty;
            return sum;
        }

        boolean hasFood() {
            for (Line l : lines) if (l.qty > 0.0001) return true;
            return false;
        }
    }

    static class Line {
        int seq, parentSeq;
        Food food;
        String name, itemSize, foodType, sellWay, tasteDef, tasteManual;
        double qty, price, returnedQty;
        boolean waiting; // held (等叫) until woken up
        boolean weighPending;
        int hurries;
    }

    /** The reply: ReturnCode "0" is success. */
    public static class Reply {
        public final String code, value, msg;
        public final List<Map<String, String>> rows;

        Reply(String code, String value, String msg, List<Map<String, String>> rows) {
            this.code = code;
            this.value = value;
            this.msg = msg;
            this.rows = rows;
        }
    }

    static Reply ok(String msg) {
        return new Reply("0", "", msg, null);
    }

    static Reply refuse(String msg) {
        return new Reply("1", "", msg, null);
    }

    final Map<String, Waiter> waiters = new LinkedHashMap<>();
    final Map<String, Food> foods = new LinkedHashMap<>();
    final Map<String, Desk> desks = new LinkedHashMap<>();
    final Map<String, String> reasons = new HashMap<>();
    final Map<String, Reply> orderReplies = new HashMap<>();
    final String storeName;
    /** The data package's file name, served by GET; it doubles as the data version. */
    String packageName = "";
    final Path printerDir;
    int billCount;

    /** Loads the sample data from a database holding PadBaseData.sql and PosServerData.sql. */
    public PosBook(Connection conn, Path printerDir) throws SQLException {
        this.printerDir = printerDir;
        try (Statement st = conn.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT CashierID, CashierName, UserPass, UserAuth FROM CashierInfo");
            while (rs.next()) {
                Waiter w = new Waiter();
                w.id = rs.getString(1);
                w.name = rs.getString(2);
                w.password = rs.getString(3);
                w.auth = rs.getString(4);
                waiters.put(w.id, w);
            }
            rs = st.executeQuery("SELECT DeskNo, DeskName FROM DeskInfo ORDER BY RoomNo, CAST(DeskNo AS INTEGER)");
            while (rs.next()) {
                Desk d = new Desk();
                d.no = rs.getString(1);
                d.name = rs.getString(2);
                desks.put(d.no, d);
            }
            rs = st.executeQuery("SELECT ReasonNo, ReasonName FROM RtnReasonInfo");
            while (rs.next()) reasons.put(rs.getString(1), rs.getString(2));
            rs = st.executeQuery("SELECT f.FoodNo, f.FoodName, f.UnitName, f.SalePrice1, f.MemberPrice, s.SCatNo, s.SCatName, b.BCatNo, b.BCatName,"
                    + " p.InitQty, p.WeighFlag FROM FoodInfo f LEFT JOIN FoodSmallCatInfo s ON f.CatNo = s.SCatNo"
                    + " LEFT JOIN FoodBigCatInfo b ON s.BCatNo = b.BCatNo LEFT JOIN PosFoodSetting p ON f.FoodNo = p.FoodNo");
            while (rs.next()) {
                Food f = new Food();
                f.no = rs.getString(1);
                f.name = rs.getString(2);
                f.unit = rs.getString(3);
                f.price = rs.getDouble(4);
                f.memberPrice = rs.getDouble(5);
                f.scatNo = rs.getString(6);
                f.scatName = rs.getString(7);
                f.bcatNo = rs.getString(8);
                f.bcatName = rs.getString(9);
                double init = rs.getDouble(10);
                f.initQty = rs.wasNull() ? null : init;
                f.weigh = "Y".equals(rs.getString(11));
                foods.put(f.no, f);
            }
            rs = st.executeQuery("SELECT PValue FROM StoreInfo WHERE PName = 'StoreName'");
            storeName = rs.next() ? rs.getString(1) : "";
        }
    }

    /** The waiter whose number and current password the command carries, or null. */
    Waiter loggedIn(Map<String, String> f) {
        Waiter w = waiters.get(f.get("UserID"));
        return w != null && w.password.equals(f.get("UserPassword")) ? w : null;
    }

    /** One command: its ClientCommand fields by element name, and the OrderDetail Data lines' attributes. */
    public synchronized Reply handle(Map<String, String> f, List<Map<String, String>> detail) {
        String command = f.getOrDefault("Command", "");
        // a command sent with a waiter's login is refused unless his password is the current one
        if (!f.getOrDefault("UserID", "").isEmpty() && !command.equals("LogIn") && !command.equals("ChangePassword")
                && loggedIn(f) == null) return refuse("工号或密码错误");
        switch (command) {
            case "CheckServerStatus":
                return ok("服务器正常");
            case "GetUpFileName":
                return new Reply("0", packageName, "OK", null);
            case "LogIn": {
                Waiter w = loggedIn(f);
                if (w == null) return refuse("工号或密码错误");
                return ok("登录成功，" + w.name);
            }
            case "ChangePassword": {
                Waiter w = waiters.get(f.get("UserID"));
                if (w == null) return refuse("工号不存在");
                if (f.get("UserPassword").isEmpty()) return refuse("新密码不能为空");
                w.password = f.get("UserPassword");
                return ok("密码已修改");
            }
            case "GetRoomDeskState": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Desk d : desks.values()) {
                    rows.add(row("deskNo", d.no, "deskName", d.name, "useIndex", d.inUse ? "1" : "0",
                            "custNumber", String.valueOf(d.guests), "TotalAmt", amount(d.amount()), "WaiterMan", d.waiter));
                }
                return new Reply("0", "", "OK", rows);
            }
            case "GetGqFoodList": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Food food : foods.values()) {
                    if (food.initQty != null && food.left() <= LOW_QTY) {
                        rows.add(row("foodno", food.no, "foodName", food.name, "unitName", food.unit, "itemsize", "",
                                "InitQty", number(food.initQty), "SaleQty", number(food.soldQty),
                                "leftQty", number(Math.max(0, food.left())), "AlterQty", "0"));
                    }
                }
                return new Reply("0", "", "OK", rows);
            }
            case "KaiTai": {
                Desk d = desks.get(f.get("DeskNo"));
                if (d == null) return refuse("台号不存在：" + f.get("DeskNo"));
                if (d.inUse) return refuse(d.name + " 已开台");
                Reply bad = checkGuestsAndWaiter(f);
                if (bad != null) return bad;
                open(d, Integer.parseInt(f.get("CustCount")), f.get("WaiterMan"));
                return ok(d.name + " 开台成功");
            }
            case "EditDesk": {
                Desk d = desks.get(f.get("DeskNo"));
                if (d == null || !d.inUse) return refuse("台号未开台：" + f.get("DeskNo"));
                Reply bad = checkGuestsAndWaiter(f);
                if (bad != null) return bad;
                d.guests = Integer.parseInt(f.get("CustCount"));
                d.waiter = f.get("WaiterMan");
                return ok(d.name + " 已修改");
            }
            case "ChangeDesk":
            case "MergeDesk": {
                Desk from = desks.get(f.get("SourceDeskNo")), to = desks.get(f.get("DestDeskNo"));
                if (from == null || to == null) return refuse("台号不存在");
                if (from == to) return refuse("源台与目标台相同");
                if (!from.inUse) return refuse(from.name + " 未开台");
                if (command.equals("ChangeDesk")) {
                    if (to.inUse) return refuse(to.name + " 已开台，不能转台");
                    open(to, from.guests, from.waiter);
                } else {
                    if (!to.inUse) return refuse(to.name + " 未开台，不能并台");
                    to.guests += from.guests;
                }
                int offset = to.nextSeq - 1;
                for (Line l : from.lines) {
                    l.seq += offset;
                    if (l.parentSeq > 0) l.parentSeq += offset;
                    to.lines.add(l);
                }
                to.nextSeq += from.nextSeq - 1;
                close(from);
                return ok(command.equals("ChangeDesk") ? "转台成功" : "并台成功");
            }
            case "CancelDesk": {
                Desk d = desks.get(f.get("DeskNo"));
                if (d == null || !d.inUse) return refuse("台号未开台：" + f.get("DeskNo"));
                if (d.hasFood()) return refuse(d.name + " 已点菜，不能撤台");
                close(d);
                return ok(d.name + " 已撤台");
            }
            case "GetDeskSaleList": {
                Desk d = desks.get(f.get("DeskNo"));
                if (d == null) return refuse("台号不存在：" + f.get("DeskNo"));
                List<Map<String, String>> rows = new ArrayList<>();
                for (Line l : d.lines) rows.add(saleRow(l));
                return new Reply("0", "", "OK", rows);
            }
            case "OrderPack":
                return orderPack(f, detail);
            case "ReturnFood":
            case "ConfirmQty": {
                Desk d = desks.get(f.get("DeskNo"));
                if (d == null || !d.inUse) return refuse("台号未开台：" + f.get("DeskNo"));
                Line l = findLine(d, f.get("FoodNo"), f.get("ItemSeq"));
                if (l == null) return refuse("没有此菜：" + f.get("FoodNo"));
                double qty = parse(f.get("FoodQty"));
                if (!(qty > 0)) return refuse("数量不对：" + f.get("FoodQty"));
                if (command.equals("ConfirmQty")) {
                    if (!l.weighPending) return refuse(l.name + " 无需称重确认");
                    if (l.food.initQty != null) l.food.soldQty += qty - l.qty;
                    l.qty = qty;
                    l.weighPending = false;
                    return ok(l.name + " 数量已确认：" + number(qty));
                }
                if (!reasons.containsKey(f.get("ReturnReason"))) return refuse("退菜原因不存在");
                if (qty > l.qty + 0.0001) return refuse(l.name + " 退菜数量超过已点数量");
                for (Line part : d.lines) {
                    if (part.parentSeq == l.seq) returnQty(part, part.qty * qty / l.qty);
                }
                returnQty(l, qty);
                System.out.println("[posserver] kitchen: desk " + d.no + " return " + l.name + " x " + number(qty)
                        + " (" + reasons.get(f.get("ReturnReason")) + ")");
                return ok(l.name + " 已退 " + number(qty));
            }
            case "DeskHurry":
            case "CatHurry":
            case "FoodHurry":
            case "DeskWakeUp":
            case "CatWakeUp":
            case "FoodWakeUp": {
                Desk d = desks.get(f.get("DeskNo"));
                if (d == null || !d.inUse) return refuse("台号未开台：" + f.get("DeskNo"));
                boolean wake = command.endsWith("WakeUp");
                List<Line> marked = new ArrayList<>();
                for (Line l : d.lines) {
                    boolean chosen = command.startsWith("Desk")
                            || command.startsWith("Cat") && (f.get("CatNo").equals(l.food.bcatNo) || f.get("CatNo").equals(l.food.scatNo))
                            || command.startsWith("Food") && l == findLine(d, f.get("FoodNo"), f.get("ItemSeq"));
                    if (chosen && l.qty > 0.0001 && (!wake || l.waiting)) marked.add(l);
                }
                if (marked.isEmpty()) return refuse(wake ? "没有等叫的菜" : "没有可催的菜");
                for (Line l : marked) {
                    if (wake) l.waiting = false;
                    else l.hurries++;
                    System.out.println("[posserver] kitchen: desk " + d.no + (wake ? " start " : " hurry ") + l.name);
                }
                return ok((wake ? "已起菜 " : "已催菜 ") + marked.size() + " 项");
            }
            case "PrintDeskBill": {
                Desk d = desks.get(f.get("DeskNo"));
                if (d == null || !d.inUse) return refuse("台号未开台：" + f.get("DeskNo"));
                try {
                    Path bill = printBill(d);
                    return new Reply("0", bill.getFileName().toString(), d.name + " 账单已打印", null);
                } catch (IOException e) {
                    return new Reply("2", "", "打印失败：" + e.getMessage(), null);
                }
            }
            default:
                return new Reply("9", "", "未知命令：" + command, null);
        }
    }

    private Reply orderPack(Map<String, String> f, List<Map<String, String>> detail) {
        String flowNo = f.get("UniqueFlowNo");
        // the pad re-sends the whole POST when reading a reply fails: the same order is booked once
        if (!flowNo.isEmpty() && orderReplies.containsKey(flowNo)) return orderReplies.get(flowNo);
        Desk d = desks.get(f.get("DeskNo"));
        if (d == null) return refuse("台号不存在：" + f.get("DeskNo"));
        if (detail.isEmpty()) return refuse("没有菜品");
        if (!d.inUse) {
            Reply bad = checkGuestsAndWaiter(f);
            if (bad != null) return bad;
        }
        Map<Food, Double> wanted = new LinkedHashMap<>();
        for (Map<String, String> data : detail) {
            Food food = foods.get(data.get("foodNo"));
            if (food == null) return refuse("菜品不存在：" + data.get("foodNo"));
            if (!(parse(data.get("SaleQty")) > 0)) return refuse(food.name + " 数量不对");
            if ("C".equals(data.get("SellWay"))) {
                Waiter auth = waiters.get(data.get("AuthID"));
                if (auth == null || auth.auth == null || auth.auth.length() < 20 || auth.auth.charAt(19) != 'Y') {
                    return refuse(food.name + " 赠送未授权");
                }
            }
            if (food.initQty != null) wanted.merge(food, parse(data.get("SaleQty")), Double::sum);
        }
        StringBuilder soldOut = new StringBuilder();
        for (Map.Entry<Food, Double> e : wanted.entrySet()) {
            if (e.getValue() > e.getKey().left() + 0.0001) {
                soldOut.append(' ').append(e.getKey().name).append("(剩").append(number(Math.max(0, e.getKey().left()))).append(')');
            }
        }
        if (soldOut.length() > 0) return refuse("沽清:" + soldOut);
        if (!d.inUse) open(d, Integer.parseInt(f.get("CustCount")), f.get("WaiterMan"));
        Map<String, Integer> seqs = new HashMap<>();
        for (Map<String, String> data : detail) {
            Line l = new Line();
            l.seq = d.nextSeq++;
            seqs.put(data.get("ItemSeq"), l.seq);
            l.food = foods.get(data.get("foodNo"));
            l.name = data.getOrDefault("foodName", "").isEmpty() ? l.food.name : data.get("foodName");
            l.itemSize = data.getOrDefault("ItemSize", "");
            l.foodType = data.getOrDefault("FoodType", "");
            l.sellWay = data.getOrDefault("SellWay", "A");
            l.qty = parse(data.get("SaleQty"));
            l.price = "C".equals(l.sellWay) ? 0 : Math.max(0, parse(data.get("SalePrice")));
            l.tasteDef = data.getOrDefault("TasteDef", "");
            l.tasteManual = data.getOrDefault("TasteManual", "");
            l.waiting = "1".equals(data.get("PrintState"));
            l.weighPending = l.food.weigh;
            Integer parent = seqs.get(data.getOrDefault("SuitIndex", "0"));
            l.parentSeq = parent == null || "0".equals(data.get("SuitIndex")) ? 0 : parent;
            d.lines.add(l);
        }
        StringBuilder nowSoldOut = new StringBuilder();
        for (Map.Entry<Food, Double> e : wanted.entrySet()) {
            e.getKey().soldQty += e.getValue();
            if (e.getKey().left() < 0.0001) nowSoldOut.append(' ').append(e.getKey().name);
        }
        Reply reply = ok("下单成功" + (nowSoldOut.length() > 0 ? "，已沽清:" + nowSoldOut : ""));
        if (!flowNo.isEmpty()) orderReplies.put(flowNo, reply);
        System.out.println("[posserver] kitchen: desk " + d.no + " order " + flowNo + ", " + detail.size() + " lines");
        return reply;
    }

    private Reply checkGuestsAndWaiter(Map<String, String> f) {
        String guests = f.get("CustCount");
        if (!guests.matches("\\d{1,4}")) return refuse("人数不对：" + guests);
        if (!waiters.containsKey(f.get("WaiterMan"))) return refuse("服务员不存在：" + f.get("WaiterMan"));
        return null;
    }

    private static void open(Desk d, int guests, String waiter) {
        d.inUse = true;
        d.guests = guests;
        d.waiter = waiter;
    }

    private static void close(Desk d) {
        d.inUse = false;
        d.guests = 0;
        d.waiter = "";
        d.lines = new ArrayList<>();
        d.nextSeq = 1;
    }

    private void returnQty(Line l, double qty) {
        l.qty -= qty;
        l.returnedQty += qty;
        if (l.food.initQty != null) l.food.soldQty -= qty;
    }

    /** The line by ItemSeq when it is a number (the pad may send display text there), else the first line of the food still on the desk. */
    private static Line findLine(Desk d, String foodNo, String itemSeq) {
        for (Line l : d.lines) {
            if (!l.food.no.equals(foodNo)) continue;
            if (itemSeq.matches("\\d+") ? l.seq == Integer.parseInt(itemSeq) : l.qty > 0.0001) return l;
        }
        return null;
    }

    private static Map<String, String> saleRow(Line l) {
        Food food = l.food;
        return row("itemseq", String.valueOf(l.seq), "bcatno", food.bcatNo, "bcatname", food.bcatName,
                "scatno", food.scatNo, "scatName", food.scatName, "pluno", food.no, "pluName", l.name,
                "unitName", food.unit, "itemsize", l.itemSize, "saleQty", number(l.qty), "SalePrice", amount(l.price),
                "MemberPrice", amount(food.memberPrice), "sellWay", l.sellWay, "havePrtFlag", l.waiting ? "1" : "0",
                "FoodType", l.foodType, "FlagGroup", "N" + (l.weighPending ? "Y" : "N") + (l.hurries > 0 ? "Y" : "N"),
                "discFlag", "M".equals(l.foodType) ? "N" : "Y", "TasteAmt", "0", "getSpType", "",
                "orgUnitPrice", amount(food.price));
    }

    private Path printBill(Desk d) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append(storeName).append('\n').append("台号: ").append(d.name).append(" (").append(d.no).append(")  人数: ")
                .append(d.guests).append("  服务员: ").append(d.waiter).append('\n');
        for (Line l : d.lines) {
            if ("M".equals(l.foodType)) sb.append("  - ").append(l.name).append(" x ").append(number(l.qty)).append('\n');
            else sb.append(l.name).append(l.itemSize.isEmpty() ? "" : "(" + l.itemSize + ")").append(" x ").append(number(l.qty))
                    .append("  ").append(amount(l.price * l.qty)).append('\n');
        }
        sb.append("合计: ").append(amount(d.amount())).append('\n')
                .append(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))).append('\n');
        Files.createDirectories(printerDir);
        Path bill = printerDir.resolve("bill-" + d.no + "-" + (++billCount) + ".txt");
        Files.write(bill, sb.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println("[posserver] printer: " + bill + "\n" + sb);
        return bill;
    }

    static Map<String, String> row(String... pairs) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) row.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        return row;
    }

    static double parse(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    static String number(double value) {
        return BigDecimal.valueOf(value).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    static String amount(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
