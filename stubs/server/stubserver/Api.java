// The ops of the stub server (see StubServer): one case per `op`, each computed from the request and the State.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Answers each named server operation from the request parameters, reading and changing the shared
 * in-memory State of users with their accounts, codes, orders, cards, profits and claims. call()
 * resolves the caller once from user_id or userID, then switches on op; a case checks its inputs
 * in order, returns err() at the first failure, and otherwise changes the State and builds a reply
 * on ok(), list() or page(). Money is kept as two-decimal strings, read through num() and written
 * through money(). A card payment runs Recharge to create an unpaid order, then PaySms to put a
 * code on it, then CardPay, which checks the code and calls pay(); pay() credits the payer and the
 * inviter through credit().
 */
final class Api {
    private final StubServer.State st;
    private final Random rnd = new Random();
    /**
     * Suffix counter for Recharge order numbers; it is incremented before use and taken mod 1000,
     * so suffixes run 001 to 999, then 000, and then repeat.
     */
    private int seq;

    Api(StubServer.State st) { this.st = st; }

    /** posted: the request came as a POST (a form or a JSON body); passwords and card details are taken only so. */
    JsonObject call(String op, Map<String, String> p, boolean posted) {
        // Resolved once for every op; user_id wins when both keys are sent. Each op that needs a
        // caller checks u for null first.
        JsonObject u = st.user(p.containsKey("user_id") ? p.get("user_id") : p.get("userID"));
        switch (op) {
            // ---- start / login
            case "Version":
                // Only versions whose type equals Version_Type are listed, with "1" when the
                // parameter is absent, and each is cut to the four named fields.
                return list(ok(), pick(filter(st.versions, v -> s(v, "type").equals(p.getOrDefault("Version_Type", "1"))),
                        "version_number", "version_name", "version_url", "switchs"));
            case "userLogin": {
                // Login is refused before any lookup when the request was not a POST; after that,
                // an unknown name, a wrong password and the status 禁用 are rejected in that order.
                if (!posted) return err("密码须以表单提交");
                JsonObject x = st.user(p.get("username"));
                if (x == null || !s(x, "password").equals(p.get("password"))) return err("用户名或密码错误");
                if ("禁用".equals(s(x, "status"))) return err("账号已禁用");
                return list(ok("登录成功"), Collections.singletonList(loginBean(x)));
            }
            case "SendMsg": {
                // Phone must be 11 digits starting with 1; typeID "1" asks for a reset code and
                // needs the number registered, and any other typeID needs it unregistered.
                String ph = p("Phone", p);
                if (!ph.matches("1\\d{10}")) return err("手机号格式不正确");
                boolean reset = "1".equals(p.get("typeID"));
                if (reset && st.user(ph) == null) return err("该手机号未注册");
                if (!reset && st.user(ph) != null) return err("该手机号已注册");
                // Six digits, zero-padded, so a draw of 4217 gives "004217"; it replaces any
                // earlier code for this phone and is also echoed in the reply.
                String code = String.format("%06d", rnd.nextInt(1000000));
                st.codes.put(ph, code);
                JsonObject r = ok("验证码已发送");
                r.addProperty("code", code);
                return r;
            }
            case "easyRegister": {
                // The code is read before the POST check. The phone is used as user_name, mobile
                // and nick_name, while the mobile parameter names the inviter and is looked up
                // with st.user.
                String name = p("user_name", p), pw = p("password", p), inv = p("mobile", p), code = st.codes.get(name);
                if (!posted) return err("密码须以表单提交");
                if (!name.matches("1\\d{10}")) return err("手机号格式不正确");
                if (pw.length() < 6) return err("密码不能少于6位");
                if (st.user(name) != null) return err("该手机号已注册");
                if (code == null || !code.equals(p.get("code"))) return err("验证码错误");
                JsonObject parent = st.user(inv);
                // An empty inviter is allowed and leaves parent_id empty; a non-empty one must
                // name an existing user.
                if (!inv.isEmpty() && parent == null) return err("邀请人不存在");
                // New users start at the first entry of st.levels, so that list must not be empty.
                JsonObject n = new JsonObject(), lv = st.levels.get(0);
                int id = 0;
                // The new id is one more than the largest numeric id: ids "1" and "7" give "8",
                // and no users give "1". A non-numeric id parses to NaN, and (int) NaN is 0, so it
                // does not count.
                for (JsonObject x : st.users) id = Math.max(id, (int) num(s(x, "id")));
                n.addProperty("id", String.valueOf(id + 1));
                n.addProperty("user_name", name);
                n.addProperty("mobile", name);
                n.addProperty("nick_name", name);
                n.addProperty("password", pw);
                n.addProperty("pay_password", "");
                n.add("group_id", lv.get("id"));
                n.add("group_name", lv.get("title"));
                n.addProperty("status", "未认证");
                n.addProperty("parent_id", parent == null ? "" : s(parent, "id"));
                n.addProperty("reg_time", now());
                JsonArray acc = new JsonArray();
                // Each template account is deep-copied with balance and total zeroed, so later
                // credits change neither the templates nor other users.
                for (JsonObject a : st.newAccounts) {
                    JsonObject c = a.deepCopy();
                    c.addProperty("balance", "0.00");
                    c.addProperty("total", "0.00");
                    acc.add(c);
                }
                n.add("accounts", acc);
                st.users.add(n);
                // The code is spent only on success, so a failed attempt can be retried with the
                // same code.
                st.codes.remove(name);
                return ok("注册成功");
            }
            case "EditPassword": {
                String name = p("userName", p), code = st.codes.get(name);
                JsonObject x = st.user(name);
                if (!posted) return err("密码须以表单提交");
                if (x == null) return err("该手机号未注册");
                if (code == null || !code.equals(p.get("code"))) return err("验证码错误");
                // p() turns a missing newPassword into "", which fails the length rule, so a null
                // is never stored.
                if (p("newPassword", p).length() < 6) return err("密码不能少于6位");
                x.addProperty("password", p.get("newPassword"));
                // The code is removed only after the password has been changed.
                st.codes.remove(name);
                return ok("密码重置成功");
            }
            case "GetShareRed": {
                if (u == null) return err("用户不存在");
                // Set.add returns false for a key already present, so the key red:<id>:<day>
                // allows one red bag per user per calendar day.
                if (!st.claimed.add("red:" + s(u, "id") + ":" + now().substring(0, 10))) return err("今日红包已领取");
                double min = st.redBag.get("min").getAsDouble(), max = st.redBag.get("max").getAsDouble();
                // Uniform between min and max, rounded to cents: with min 1, max 5 and a draw of
                // 0.4567, the value is 1 + 1.8268 = 2.8268, stored as 2.83.
                double v = Math.round((min + rnd.nextDouble() * (max - min)) * 100) / 100.0;
                // Account "1" is credited and the amount is recorded as a category "2" profit with
                // no order.
                credit(u, "1", v, "2", "分享红包", "", 0);
                JsonObject r = ok();
                r.addProperty("price", money(v));
                return r;
            }
            // ---- main screen
            case "GetShop": {
                if (u == null) return err("用户不存在");
                JsonObject r = ok();
                // {id} in both shop URL templates is replaced with the caller's id; the caller's
                // own switch reads "off" while unset.
                r.addProperty("ShopUrl", s(st.shop, "ShopUrl").replace("{id}", s(u, "id")));
                r.addProperty("MyShopUrl", s(st.shop, "MyShopUrl").replace("{id}", s(u, "id")));
                r.addProperty("ShopSwitch", s(st.shop, "ShopSwitch"));
                r.addProperty("MyShopSwitch", s(u, "shopSwitch").isEmpty() ? "off" : s(u, "shopSwitch"));
                return r;
            }
            case "GetIndexInfo": {
                if (u == null) return err("用户不存在");
                // today is the yyyy-MM-dd prefix of now(), matched with startsWith against the
                // stored times below.
                String id = s(u, "id"), today = now().substring(0, 10);
                // Direct invitees only: the users whose parent_id is the caller's id.
                List<JsonObject> lower = filter(st.users, x -> s(x, "parent_id").equals(id));
                List<JsonObject> mine = filter(st.profits, x -> s(x, "user_id").equals(id));
                JsonObject b = new JsonObject();
                b.addProperty("amount", balance(u));
                b.addProperty("bankCount", filter(st.cards, c -> s(c, "user_id").equals(id)).size());
                b.addProperty("amountCount", sum(mine, "amount"));
                b.addProperty("LowerCount", lower.size());
                b.addProperty("TodayProfit", sum(filter(mine, x -> s(x, "add_time").startsWith(today)), "amount"));
                b.addProperty("TodayLower", filter(lower, x -> s(x, "reg_time").startsWith(today)).size());
                // Only paid orders, status "1", count toward consumption.
                b.addProperty("totalConsumption", sum(filter(st.orders, o -> s(o, "user_id").equals(id) && "1".equals(s(o, "status"))), "money"));
                return list(ok(), Collections.singletonList(b));
            }
            case "advertising":
                return list(ok(), st.ads);
            case "news": {
                List<JsonObject> l = new ArrayList<>(st.news);
                // Newest first by descending string comparison, which orders by time only while
                // every datetime has the same zero-padded format.
                l.sort((a, b) -> s(b, "datetime").compareTo(s(a, "datetime")));
                // The page keeps four fields, so each item's content stays out of the list.
                return page(l, p, "id", "title", "remark", "datetime");
            }
            case "newsInfo": { // with no popup news the reply has no list: the app takes a missing list as none
                // An item counts as a popup only when popup is present and true.
                List<JsonObject> l = pick(filter(st.news, n -> n.has("popup") && n.get("popup").getAsBoolean()), "id", "title", "remark");
                return l.isEmpty() ? ok() : list(ok(), l);
            }
            case "NewsDetails": {
                for (JsonObject n : st.news)
                    if (s(n, "id").equals(p.get("id"))) {
                        // The detail carries the body under remark, in place of the summary that
                        // the list shows as remark.
                        JsonObject d = pick(n, "id", "title", "datetime");
                        d.add("remark", n.get("content"));
                        return list(ok(), Collections.singletonList(d));
                    }
                return err("消息不存在");
            }
            // ---- mine
            case "GetCommerce":
                return list(ok(), Collections.singletonList(st.commerce));
            case "SetProfitSwitch":
            case "SetPushSwitch": {
                if (u == null) return err("用户不存在");
                String sw = p("switch", p);
                // PushSwitch or profitwitch is stored as 1 or 0: 1, on, true or open in any case
                // give 1, and anything else, including a missing switch, gives 0.
                u.addProperty(op.equals("SetPushSwitch") ? "PushSwitch" : "profitwitch", sw.matches("(?i)1|on|true|open") ? 1 : 0);
                return ok("设置成功");
            }
            case "UploadPhoto":
            case "UploadImage": {
                // The image comes from the first of headPic, UpFilePath, image_base64 or image
                // that is present.
                String img = p.containsKey("headPic") ? p.get("headPic") : p.containsKey("UpFilePath") ? p.get("UpFilePath")
                        : p.containsKey("image_base64") ? p.get("image_base64") : p("image", p);
                // A value starting with http is kept as the URL; anything else goes to store(),
                // which gives null for bad or empty data, so a missing image ends in the error
                // below.
                String url = img.startsWith("http") ? img : store(img);
                if (url == null) return err("图片数据无效");
                // UploadImage only stores the image and returns its URL; UploadPhoto also sets it
                // as the caller's userPic, and checks for a caller only after storing.
                if (op.equals("UploadPhoto")) {
                    if (u == null) return err("用户不存在");
                    u.addProperty("userPic", url);
                }
                JsonObject r = ok("上传成功");
                r.addProperty("url", url);
                return r;
            }
            case "Feedback": {
                if (p("content", p).trim().isEmpty() || p("contact", p).trim().isEmpty()) return err("请填写反馈内容和联系方式");
                // Every request field goes into the object, then only userID, userAgent, content
                // and contact are kept.
                JsonObject f = pick(toJson(p), "userID", "userAgent", "content", "contact");
                f.addProperty("add_time", now());
                st.feedback.add(f);
                return ok("提交成功");
            }
            case "SetUsersPwd": {
                if (u == null) return err("用户不存在");
                // The old password must match exactly; a missing oldpassword is null, which equals
                // no stored string.
                if (!s(u, "password").equals(p.get("oldpassword"))) return err("原密码错误");
                if (p("password", p).length() < 6) return err("新密码不能少于6位");
                u.addProperty("password", p.get("password"));
                return ok("密码修改成功");
            }
            case "GetCity": {
                String pc = p("parentCode", p);
                boolean top = "1".equals(p.get("levelID"));
                // levelID "1" lists the top level, the cities whose parent p is empty; otherwise
                // the children of parentCode are listed, and none when parentCode is blank.
                return list(ok(), pick(filter(st.cities, c -> top ? s(c, "p").isEmpty() : !pc.isEmpty() && s(c, "p").equals(pc)), "name", "code"));
            }
            case "EditInfo": {
                if (u == null) return err("用户不存在");
                if (!p("email", p).contains("@")) return err("邮箱格式不正确");
                if (!p("pay_password", p).matches("\\d{6}")) return err("支付密码须为6位数字");
                // The three codes must form one chain: the area's parent is the city, the city's
                // parent is the province, and the province has no parent.
                JsonObject area = city(p.get("areaCode")), cty = city(p.get("cityCode")), pro = city(p.get("provinceCode"));
                if (area == null || cty == null || pro == null || !s(area, "p").equals(s(cty, "code"))
                        || !s(cty, "p").equals(s(pro, "code")) || !s(pro, "p").isEmpty()) return err("省市区选择有误");
                if (p("address", p).trim().isEmpty()) return err("请填写详细地址");
                // Request field to user field. Empty fields are skipped and keep their stored
                // value, although email and pay_password cannot be empty after the checks above.
                String[][] map = {{"email", "email"}, {"idCard", "idCard"}, {"name", "nick_name"}, {"companyName", "companyName"},
                        {"pay_password", "pay_password"}, {"provinceCode", "provinceId"}, {"cityCode", "cityId"},
                        {"areaCode", "areaId"}, {"address", "address"}};
                for (String[] m : map) if (!p(m[0], p).isEmpty()) u.addProperty(m[1], p.get(m[0]));
                return ok("修改成功");
            }
            case "GetContactus": {
                JsonObject r = ok();
                // Contacts are split by their type field into the three lists.
                r.add("phonelist", arr(filter(st.contacts, c -> s(c, "type").equals("phone"))));
                r.add("qqlist", arr(filter(st.contacts, c -> s(c, "type").equals("qq"))));
                r.add("wx", arr(filter(st.contacts, c -> s(c, "type").equals("wx"))));
                r.add("contactuslist", arr(st.questions));
                return r;
            }
            // ---- identity and settlement card
            case "GetBanks":
                return list(ok(), pick(st.banks, "id", "title"));
            case "AddBankCard": {
                if (!posted) return err("银行卡信息须以表单提交");
                if (u == null) return err("用户不存在");
                // 12 to 19 digits with nothing else, not even spaces, unlike AddCard, which strips
                // spaces first.
                if (!p("card_number", p).matches("\\d{12,19}")) return err("银行卡号不正确");
                if (p("bank_account", p).trim().isEmpty()) return err("请填写开户支行");
                // The request's bank_name is the account holder and bank the bank; the login reply names them account_name and bank_name.
                String[][] map = {{"card_number", "card_number"}, {"bank_account", "bank_account"}, {"bank_name", "account_name"}, {"bank", "bank_name"}};
                // Unlike EditInfo, missing fields are stored as empty strings.
                for (String[] m : map) u.addProperty(m[1], p(m[0], p));
                return ok("绑卡成功");
            }
            case "IosAuthentication": {
                if (u == null) return err("用户不存在");
                // Each photo parameter is copied to the user field at the same index and echoed in
                // the reply.
                String[] in = {"IDCardHeads", "bankCardHeads", "IDCardHand", "IDCardTails"};
                String[] out = {"id_card_heads", "bank_card_heads", "id_card_hand", "idCard_tails"};
                JsonObject r = ok("认证成功");
                // All four must be non-empty before any is stored, so an incomplete set changes
                // nothing.
                for (String k : in) if (p(k, p).isEmpty()) return err("请上传完整的证件照片");
                for (int i = 0; i < in.length; i++) {
                    u.addProperty(out[i], p.get(in[i]));
                    r.addProperty(out[i], p.get(in[i]));
                }
                u.addProperty("status", "正常"); // the stub approves at once
                return r;
            }
            // ---- payment
            case "GetPayChannel": {
                // The level comes from group_id when it is sent, cast to int so "2.0" becomes "2",
                // or from the caller, or is empty; an unparsable group_id gives NaN and so "0",
                // which rate() then handles like an unknown level.
                String g = p.containsKey("group_id") ? String.valueOf((int) num(p.get("group_id"))) : u == null ? "" : s(u, "group_id");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject c : st.channels) {
                    JsonObject o = pick(c, "id", "name", "title", "remark", "next", "pic", "vipDay");
                    o.addProperty("rate", rate(c, g));
                    l.add(o);
                }
                return list(ok(), l);
            }
            case "GetIsWeb": {
                // checkMoney reports a missing channel before c is used below.
                JsonObject c = channel(p.get("payChannelID")), r = ok();
                String bad = checkMoney(c, p.get("money"));
                if (bad != null) return err(bad);
                r.add("url", c.get("url"));
                r.add("viewWeb", c.get("viewWeb"));
                return r;
            }
            case "Recharge": {
                if (u == null) return err("用户不存在");
                // Recharge needs the status 正常, which IosAuthentication sets.
                if (!"正常".equals(s(u, "status"))) return err("用户未认证，请先完成实名认证");
                JsonObject c = channel(p.get("payChannelID"));
                String bad = checkMoney(c, p.get("money"));
                if (bad != null) return err(bad);
                double m = num(p.get("money"));
                JsonObject o = new JsonObject();
                String t = now();
                // Order number: now() with every non-digit removed, giving yyyyMMddHHmmss,
                // followed by the counter padded to three digits, so the twelfth order ends in
                // 012.
                o.addProperty("orderNo", t.replaceAll("\\D", "") + String.format("%03d", ++seq % 1000));
                o.addProperty("user_id", s(u, "id"));
                o.addProperty("payChannelID", s(c, "id"));
                o.addProperty("money", money(m));
                // Fee is the amount times the level's rate percent, rounded to cents: 1000 at rate
                // 0.6 gives round(600) / 100 = 6.00. A non-numeric rate gives NaN, and
                // Math.round(NaN) is 0, so the fee is 0.00.
                o.addProperty("fee", money(Math.round(m * num(rate(c, s(u, "group_id")))) / 100.0));
                // Unpaid until pay() sets "1".
                o.addProperty("status", "0");
                o.addProperty("add_time", t);
                st.orders.add(o);
                JsonObject r = ok("下单成功");
                r.add("orderNo", o.get("orderNo"));
                return r;
            }
            case "LocalPay": {
                JsonObject o = st.order(p.get("orderNo"));
                // Without a caller the order is found by number alone; with one, it must also
                // belong to that caller.
                if (o == null || (u != null && !s(o, "user_id").equals(s(u, "id")))) return err("订单不存在");
                if ("1".equals(s(o, "status"))) return err("订单已支付");
                JsonObject r = ok();
                // Points to the cashier page for this order number.
                r.addProperty("url", st.home + "/pay/cashier.aspx?orderNo=" + s(o, "orderNo"));
                return r;
            }
            case "getVipInfo":
                if (u == null) return err("用户不存在");
                // The vip fields are added on top of result and msg, so a key of the same name in
                // st.vip replaces them.
                return merge(ok(), st.vip);
            case "GetUserIdBankCard": {
                if (u == null) return err("用户不存在");
                JsonObject c = channel(p.get("payChannelID"));
                if (c == null) return err("支付通道不存在");
                // Lists the caller's cards from every channel, not only those of payChannelID.
                JsonObject r = list(ok(), pick(filter(st.cards, x -> s(x, "user_id").equals(s(u, "id"))),
                        "bankId", "BankName", "Img", "BankCard", "BankDetail", "Phone", "BankContent", "telephone"));
                String base = st.home + "/json/json.aspx?payChannelID=" + s(c, "id") + "&op=";
                // is_enable "0" leads to QuickPay, otherwise is_content "0" leads to CardPay,
                // otherwise to the card page; sendMsg always points at PaySms.
                r.addProperty("url", "0".equals(s(c, "is_enable")) ? base + "QuickPay" : "0".equals(s(c, "is_content")) ? base + "CardPay"
                        : st.home + "/pay/card.aspx?payChannelID=" + s(c, "id"));
                r.addProperty("sendMsg", base + "PaySms");
                r.add("is_enable", c.get("is_enable"));
                r.add("is_content", c.get("is_content"));
                return r;
            }
            case "GetPayChannelIDBank": {
                JsonObject c = channel(p.get("payChannelID"));
                if (c == null) return err("支付通道不存在");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject b : st.banks) {
                    JsonObject o = new JsonObject();
                    // The id is sent as a number; a non-numeric id becomes 0.
                    o.addProperty("bankId", (int) num(s(b, "id")));
                    o.add("BankName", b.get("title"));
                    o.add("Img", b.get("img"));
                    o.add("telephone", b.get("telephone"));
                    l.add(o);
                }
                JsonObject r = list(ok("请选择发卡银行"), l);
                // Mirrors the channel's card_enable, which also decides in AddCard whether
                // credit-card fields are required.
                r.addProperty("is_enable", "1".equals(s(c, "card_enable")) ? "1" : "0");
                r.addProperty("url", st.home + "/json/json.aspx?op=AddCard&payChannelID=" + s(c, "id"));
                return r;
            }
            case "AddCard": {
                if (!posted) return err("银行卡信息须以表单提交");
                if (u == null) return err("用户不存在");
                JsonObject c = channel(p.get("payChannelID")), bank = null;
                if (c == null) return err("支付通道不存在");
                // Spaces are removed before the digit check and the duplicate check, so a number
                // typed in groups is stored and compared as bare digits.
                String no = p("BankCard", p).replace(" ", "");
                // Matched by exact title; if titles repeat, the last match wins.
                for (JsonObject b : st.banks) if (s(b, "title").equals(p.get("BankName"))) bank = b;
                if (bank == null) return err("不支持该银行");
                if (!no.matches("\\d{12,19}")) return err("银行卡号不正确");
                boolean full = "1".equals(s(c, "card_enable"));
                // A credit card also needs a 3-digit Cvv, an expiry and an ID number, and
                // user_name must be a phone number, which becomes the card's phone.
                if (full && (!p("Cvv", p).matches("\\d{3}") || p("EndData", p).isEmpty() || p("idCard", p).isEmpty()
                        || !p("user_name", p).matches("1\\d{10}"))) return err("请填写完整的信用卡信息");
                int id = 0;
                // One pass rejects a number this user has already bound and finds the highest
                // bankId across all users' cards; the new card takes that plus one.
                for (JsonObject x : st.cards) {
                    if (s(x, "user_id").equals(s(u, "id")) && s(x, "BankCard").equals(no)) return err("该卡已绑定");
                    id = Math.max(id, (int) num(s(x, "bankId")));
                }
                JsonObject k = new JsonObject();
                k.addProperty("bankId", id + 1);
                k.addProperty("user_id", s(u, "id"));
                k.addProperty("payChannelID", s(c, "id"));
                k.add("BankName", bank.get("title"));
                k.add("Img", bank.get("img"));
                k.addProperty("BankCard", no);
                // The last four digits; the digit check guarantees at least 12.
                k.addProperty("BankDetail", "尾号" + no.substring(no.length() - 4));
                k.addProperty("Phone", full ? p.get("user_name") : s(u, "mobile"));
                k.addProperty("BankContent", full ? "信用卡" : "储蓄卡");
                k.add("telephone", bank.get("telephone"));
                st.cards.add(k);
                return ok("绑定成功");
            }
            case "DelRealBank": {
                if (u == null) return err("用户不存在");
                // Removes only the caller's card whose bankId equals BankId, compared as strings.
                boolean gone = st.cards.removeIf(x -> s(x, "user_id").equals(s(u, "id")) && s(x, "bankId").equals(p.get("BankId")));
                return gone ? ok("解绑成功") : err("银行卡不存在");
            }
            case "QuickPay":
            case "PaySms":
            case "CardPay": {
                // Found by OrderNo with a capital O, unlike LocalPay, which reads orderNo.
                JsonObject o = st.order(p.get("OrderNo"));
                if (o == null) return err("订单不存在");
                if ("1".equals(s(o, "status"))) return err("订单已支付");
                JsonObject card = null;
                // The card must belong to the order's user.
                for (JsonObject x : st.cards)
                    if (s(x, "bankId").equals(p.get("BankId")) && s(x, "user_id").equals(s(o, "user_id"))) card = x;
                if (card == null) return err("银行卡不存在");
                JsonObject r = ok();
                if (op.equals("QuickPay")) {
                    // QuickPay only stamps a trade number, the order number plus four random
                    // digits, on the order; it does not mark it paid.
                    o.addProperty("tn", s(o, "orderNo") + String.format("%04d", rnd.nextInt(10000)));
                    r.add("tn", o.get("tn"));
                } else if (op.equals("PaySms")) {
                    if (!p("Phone", p).matches("1\\d{10}")) return err("手机号格式不正确");
                    String code = String.format("%06d", rnd.nextInt(1000000));
                    // The code is kept on the order for CardPay and also under the phone in
                    // st.codes, where it replaces any registration or reset code for that number.
                    o.addProperty("smsCode", code);
                    st.codes.put(p.get("Phone"), code);
                    r.addProperty("msg", "验证码已发送");
                    r.addProperty("code", code);
                } else {
                    // CardPay pays only when Code matches the code PaySms put on the order, so
                    // PaySms must come first; an order without a code always fails.
                    if (!s(o, "smsCode").equals(p.get("Code")) || s(o, "smsCode").isEmpty()) return err("验证码错误");
                    // The paying card is recorded on the order before pay() marks it paid.
                    o.addProperty("bankId", s(card, "bankId"));
                    pay(o);
                    r.addProperty("msg", "支付成功");
                }
                return r;
            }
            // ---- money
            case "GetAmount": {
                if (u == null) return err("用户不存在");
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement e : u.getAsJsonArray("accounts")) {
                    JsonObject a = e.getAsJsonObject(), o = pick(a, "id", "name", "balance");
                    o.addProperty("nameCount", "累计" + s(a, "name"));
                    o.add("balanceCount", a.get("total"));
                    // "1" only for a balance above zero; a non-numeric balance parses to NaN,
                    // which is not above zero.
                    o.addProperty("isEnable", num(s(a, "balance")) > 0 ? "1" : "0");
                    l.add(o);
                }
                return list(ok(), l);
            }
            case "GetAccountType": {
                JsonObject r = list(ok(), pick(st.accountTypes, "id", "name"));
                r.addProperty("prompt", st.prompt);
                return r;
            }
            case "withdraw": {
                if (u == null) return err("用户不存在");
                // channelID names one of the caller's accounts.
                JsonObject a = account(u, p.get("channelID"));
                if (a == null) return err("账户不存在");
                // An unset pay password is rejected before the comparison, so it can never be
                // matched.
                if (s(u, "pay_password").isEmpty()) return err("请先设置支付密码");
                if (!s(u, "pay_password").equals(p.get("payPwd"))) return err("支付密码错误");
                double m = num(p.get("orderAmount")), bal = num(s(a, "balance"));
                // !(m > 0) also rejects the NaN from a missing or unparsable amount, which m <= 0
                // would let through.
                if (!(m > 0)) return err("提现金额不正确");
                if (m < st.withdrawMin) return err("单笔最低提现" + money(st.withdrawMin) + "元");
                if (m > bal) return err("余额不足");
                // The balance is debited as soon as the request is accepted; the record keeps the
                // card number the user has at that moment.
                a.addProperty("balance", money(bal - m));
                JsonObject w = pick(toJson(p), "userID", "channelID", "typeID");
                w.addProperty("amount", money(m));
                w.addProperty("card_number", s(u, "card_number"));
                w.addProperty("add_time", now());
                st.withdrawals.add(w);
                return ok("提现申请已提交");
            }
            case "GetProfitsOrder":
            case "GetOrder":
            case "GetProfit": {
                if (u == null) return err("用户不存在");
                // categroty, starTime and endTime are read as spelled; a blank date leaves that
                // end of the range open.
                String id = s(u, "id"), cat = p("categroty", p), from = p("starTime", p), to = p("endTime", p);
                boolean orders = op.equals("GetOrder");
                // GetOrder with categroty "1" lists orders placed by direct invitees, and
                // otherwise the caller's own orders. The profit ops take the caller's profits;
                // GetProfit ignores the category, while GetProfitsOrder filters by it when one is
                // given.
                List<JsonObject> src = orders
                        ? filter(st.orders, o -> "1".equals(cat) ? id.equals(s(st.user(s(o, "user_id")), "parent_id")) : s(o, "user_id").equals(id))
                        : filter(st.profits, x -> s(x, "user_id").equals(id) && (op.equals("GetProfit") || cat.isEmpty() || s(x, "categroty").equals(cat)));
                // Filtered on the day part of add_time, both ends inclusive.
                src = filter(src, x -> inRange(s(x, "add_time"), from, to));
                src.sort((a, b) -> s(b, "add_time").compareTo(s(a, "add_time")));
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject x : src) {
                    JsonObject o = new JsonObject();
                    if (op.equals("GetProfit")) {
                        o.add("amount", x.get("amount"));
                        o.add("tradeSuccess", x.get("add_time"));
                    } else {
                        o.addProperty("order_amount", orders ? s(x, "money") : s(x, "order_amount"));
                        // For orders, real_amount is money minus fee: 100.00 with a fee of 0.60
                        // gives 99.40.
                        o.addProperty("real_amount", orders ? money(num(s(x, "money")) - num(s(x, "fee"))) : s(x, "amount"));
                        // Looked up in st.icons by the row's status string.
                        o.addProperty("second", s(st.icons, s(x, "status")));
                        o.add("add_time", x.get("add_time"));
                        o.addProperty("title", orders ? s(channel(s(x, "payChannelID")), "name") : s(x, "title"));
                    }
                    l.add(o);
                }
                // Called without keys, so each row keeps all the fields built above.
                JsonObject r = page(l, p);
                // Sums every matching row, not only this page, rounded to cents.
                r.addProperty("amountCount", money(sum(src, orders ? "money" : "amount")));
                return r;
            }
            case "GetFinanceService":
                return list(ok(), st.finance);
            case "user_Groups": {
                List<JsonObject> l = new ArrayList<>();
                JsonObject all = new JsonObject();
                // An id 0 entry comes first; user_Management treats a group_id of 0 or less as no
                // filter.
                all.addProperty("id", 0);
                all.addProperty("title", "全部");
                l.add(all);
                l.addAll(pick(st.levels, "id", "title"));
                return list(ok(), l);
            }
            case "user_Management": {
                if (u == null) return err("用户不存在");
                // A missing group_id parses to NaN and casts to 0, so all levels are listed.
                int g = (int) num(p.get("group_id"));
                List<String> states = Arrays.asList("正常", "未认证", "待审核", "禁用");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject x : filter(st.users, x -> s(x, "parent_id").equals(s(u, "id")) && (g <= 0 || s(x, "group_id").equals(String.valueOf(g))))) {
                    // level() gives an empty object for an unknown level, so its prices come out
                    // as "".
                    JsonObject o = new JsonObject(), lv = level(s(x, "group_id"));
                    o.addProperty("id", (int) num(s(x, "id")));
                    // The position in the list: 正常 0, 未认证 1, 待审核 2, 禁用 3, and -1 for any other
                    // status.
                    o.addProperty("status", states.indexOf(s(x, "status")));
                    o.addProperty("dayPrice", s(lv, "dayPrice"));
                    o.addProperty("monPrice", s(lv, "monPrice"));
                    o.add("nick_name", x.get("nick_name"));
                    o.add("reg_time", x.get("reg_time"));
                    // The number of this invitee's own direct invitees, sent as a string.
                    o.addProperty("subordinateNumber", String.valueOf(filter(st.users, y -> s(y, "parent_id").equals(s(x, "id"))).size()));
                    l.add(o);
                }
                return page(l, p);
            }
            case "RateNew": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject lv : st.levels) {
                    JsonObject o = new JsonObject();
                    o.add("id", lv.get("id"));
                    JsonArray chs = new JsonArray();
                    for (JsonObject c : st.channels) {
                        JsonObject b = new JsonObject();
                        b.add("ChannelName", c.get("name"));
                        b.add("img", c.get("pic"));
                        b.add("Details", c.get("Details"));
                        // The level's rate with % appended, through the same fallback as
                        // GetPayChannel.
                        b.addProperty("Rate", rate(c, s(lv, "id")) + "%");
                        chs.add(b);
                    }
                    o.add("listChannel", chs);
                    l.add(o);
                }
                return list(ok(), l);
            }
            // ---- share
            case "GetInvitaion":
                return list(ok(), st.invitations);
            case "GetPrivilege": {
                List<JsonObject> l = pick(st.privileges, "id", "title", "remark", "img", "detail", "url");
                // "0" once this caller has claimed the privilege through GetShareEnd; callers who
                // are not found always see "1".
                for (JsonObject o : l)
                    o.addProperty("is_enable", u != null && st.claimed.contains("share:" + s(u, "id") + ":" + s(o, "id")) ? "0" : "1");
                return list(ok(), l);
            }
            case "GetShareEnd": {
                if (u == null) return err("用户不存在");
                for (JsonObject x : st.privileges)
                    if (s(x, "id").equals(p.get("privilegeId"))) {
                        // The key share:<user>:<privilege> allows one reward per user per
                        // privilege, with no time limit.
                        if (!st.claimed.add("share:" + s(u, "id") + ":" + s(x, "id"))) return err("您已参与过该活动");
                        // The reward goes to account "1" and is recorded as a category "2" profit
                        // under the privilege's title.
                        credit(u, "1", num(s(x, "reward")), "2", s(x, "title"), "", 0);
                        return ok("分享成功");
                    }
                return err("活动不存在");
            }
            case "GetPromotionalcopy":
                return page(st.copies, p);
            case "GetPromotionalcopy_materials":
                return page(st.materials, p);
            case "GetUserCode": {
                if (u == null) return err("用户不存在");
                JsonObject c = new JsonObject();
                c.addProperty("user_id", (int) num(s(u, "id")));
                c.addProperty("pic", s(u, "userPic"));
                c.addProperty("name", s(u, "nick_name"));
                // {name} in the register URL is replaced by the caller's user_name.
                c.addProperty("url", st.registerUrl.replace("{name}", s(u, "user_name")));
                JsonObject r = list(ok(), Collections.singletonList(c));
                r.add("backgroundImgList", arr(st.backgrounds));
                return r;
            }
            default:
                // Any op not listed gets an error naming it.
                return err("未知操作: " + op);
        }
    }

    /** Marks an order paid: the payer's shop income gets money minus fee, the inviter gets a team profit. */
    void pay(JsonObject o) {
        // The status is set first; the pay ops refuse orders whose status is already "1".
        o.addProperty("status", "1");
        o.addProperty("pay_time", now());
        double m = num(s(o, "money"));
        // parent is the payer's inviter, and null when there is no payer.
        JsonObject payer = st.user(s(o, "user_id")), parent = payer == null ? null : st.user(s(payer, "parent_id"));
        // The payer's account "2" receives money less fee as a plain credit, with no profit row
        // because the category is null.
        if (payer != null) credit(payer, "2", m - num(s(o, "fee")), null, null, null, 0);
        // The inviter receives money times profitShare, rounded to cents, in account "1", recorded
        // as a category "1" profit tied to the order: 1000 at a share of 0.002 gives 2.00.
        if (parent != null) credit(parent, "1", Math.round(m * st.profitShare * 100) / 100.0, "1", "团队收益", s(o, "orderNo"), m);
    }

    /** Adds amount to the user's account; with a category it is also recorded as a profit. */
    private void credit(JsonObject u, String account, double amount, String cat, String title, String orderNo, double orderAmount) {
        // A user without that account keeps its balances unchanged, but the profit is still
        // recorded when a category is given.
        JsonObject a = account(u, account);
        if (a != null) {
            // balance and total both grow; withdraw lowers only balance, so total keeps adding up.
            a.addProperty("balance", money(num(s(a, "balance")) + amount));
            a.addProperty("total", money(num(s(a, "total")) + amount));
        }
        // A null category means a plain credit with no profit row.
        if (cat == null) return;
        JsonObject pr = new JsonObject();
        pr.add("user_id", u.get("id"));
        pr.addProperty("categroty", cat);
        pr.addProperty("title", title);
        pr.addProperty("orderNo", orderNo);
        pr.addProperty("order_amount", money(orderAmount));
        pr.addProperty("amount", money(amount));
        pr.addProperty("status", "1");
        pr.addProperty("add_time", now());
        st.profits.add(pr);
    }

    private JsonObject loginBean(JsonObject u) {
        // Works on a deep copy so that removing the secrets leaves the stored user intact.
        JsonObject b = u.deepCopy();
        // Passwords, raw accounts and the inviter link are left out of the reply.
        for (String k : new String[]{"password", "pay_password", "accounts", "parent_id"}) b.remove(k);
        String id = s(u, "id"), today = now().substring(0, 10);
        // The sum of all account balances.
        b.addProperty("balance", money(balance(u)));
        b.addProperty("lowerCount", String.valueOf(filter(st.users, x -> s(x, "parent_id").equals(id)).size()));
        b.addProperty("todayProfit", money(sum(filter(st.profits, x -> s(x, "user_id").equals(id) && s(x, "add_time").startsWith(today)), "amount")));
        return b;
    }

    private String store(String base64) {
        try {
            // Drops everything up to the first comma, such as a data-URL header (with no comma,
            // indexOf gives -1 and nothing is dropped). It then turns spaces back into +, since
            // form decoding turns + into a space, and strips any remaining whitespace.
            String b = base64.substring(base64.indexOf(',') + 1).replace(' ', '+').replaceAll("\\s", "");
            byte[] bytes = Base64.getDecoder().decode(b);
            // Empty data is refused, so an empty image value yields null.
            if (bytes.length == 0) return null;
            // Numbered by the count of stored uploads: the third upload becomes /upload/3.jpg.
            String path = "/upload/" + (st.uploads.size() + 1) + ".jpg";
            st.uploads.put(path, bytes);
            return st.home + path;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private String checkMoney(JsonObject c, String money) {
        if (c == null) return "支付通道不存在";
        // Both bounds are inclusive: with min 10 and max 5000, 10 and 5000 pass and 9.99 fails. A
        // channel without min or max gives NaN, and every comparison with NaN is false, so that
        // bound is not applied.
        double m = num(money), min = num(s(c, "min")), max = num(s(c, "max"));
        // Also rejects the NaN from a missing or unparsable amount.
        if (!(m > 0)) return "金额不正确";
        return m < min || m > max ? "金额须在" + money(min) + "-" + money(max) + "元之间" : null;
    }

    private JsonObject channel(String id) {
        for (JsonObject c : st.channels) if (s(c, "id").equals(id)) return c;
        return null;
    }

    /** The channel's rate (percent) for a user level; unknown levels get the first level's rate. */
    private String rate(JsonObject c, String group) {
        // Channels without a rates object use their flat rate for every level.
        JsonObject r = c.getAsJsonObject("rates");
        if (r == null) return s(c, "rate");
        // Falls back to the key of the first level's id; if that key is missing too, s() gives "".
        return s(r, r.has(group) ? group : s(st.levels.get(0), "id"));
    }

    private JsonObject city(String code) {
        for (JsonObject c : st.cities) if (s(c, "code").equals(code)) return c;
        return null;
    }

    private JsonObject level(String id) {
        for (JsonObject l : st.levels) if (s(l, "id").equals(id)) return l;
        // Returns an empty object instead of null, so s() on it gives "".
        return new JsonObject();
    }

    private static JsonObject account(JsonObject u, String id) {
        // Users without an accounts array have no account of any id.
        if (!u.has("accounts")) return null;
        for (JsonElement e : u.getAsJsonArray("accounts")) if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static double balance(JsonObject u) {
        double t = 0;
        if (u.has("accounts")) for (JsonElement e : u.getAsJsonArray("accounts")) t += num(s(e.getAsJsonObject(), "balance"));
        // Rounded to cents after summing, so 0.1 + 0.2 gives 0.3. A single non-numeric balance
        // makes t NaN, and Math.round(NaN) is 0, so the result is then 0.0.
        return Math.round(t * 100) / 100.0;
    }

    // ---- small helpers

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        // A missing key, JSON null or null o gives ""; primitives give their string form, and
        // objects and arrays their JSON text.
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * A missing key gives "", so callers can use string methods without null checks.
     */
    private static String p(String k, Map<String, String> p) { return p.getOrDefault(k, ""); }

    static double num(String v) {
        try {
            // trim on null throws NullPointerException, which is caught along with
            // NumberFormatException as a RuntimeException, so null, blank or bad text all give NaN
            // instead of throwing.
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /**
     * Locale.ROOT keeps a dot as the decimal separator whatever the default locale is; NaN is
     * printed as NaN.
     */
    static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    private static double sum(List<JsonObject> l, String k) {
        double t = 0;
        for (JsonObject o : l) t += num(s(o, k));
        // Rounded to cents like balance(): one non-numeric value makes the sum NaN, which rounds
        // to 0.0.
        return Math.round(t * 100) / 100.0;
    }

    /**
     * Local time in a fixed zero-padded format, so the first 10 characters are the day and string
     * order matches time order.
     */
    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    /** Day in yyyy-MM-dd from "2024-3-5", "2024/03/05" ...; unparsable input is kept. */
    private static String day(String v) {
        // Splits on runs of non-digits and pads the parts, so 7/3/5 gives 0007-03-05. Fewer than
        // three parts, or a leading separator that leaves an empty first part, throws, and the
        // trimmed input is returned.
        String[] a = v.trim().split("\\D+");
        try {
            return String.format("%04d-%02d-%02d", Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
        } catch (RuntimeException e) {
            return v.trim();
        }
    }

    private static boolean inRange(String when, String from, String to) {
        // Only the day part is compared, as text, so both bounds include their whole day.
        String d = when.length() >= 10 ? when.substring(0, 10) : when;
        // A blank bound leaves that side open.
        return (from.trim().isEmpty() || d.compareTo(day(from)) >= 0) && (to.trim().isEmpty() || d.compareTo(day(to)) <= 0);
    }

    private static List<JsonObject> filter(List<JsonObject> l, Predicate<JsonObject> f) {
        return l.stream().filter(f).collect(Collectors.toList());
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        // Absent keys are left out rather than set to null.
        for (String k : keys) if (o.has(k)) r.add(k, o.get(k));
        return r;
    }

    private static List<JsonObject> pick(List<JsonObject> l, String... keys) {
        return l.stream().map(o -> pick(o, keys)).collect(Collectors.toList());
    }

    private static JsonObject toJson(Map<String, String> p) {
        JsonObject o = new JsonObject();
        // Every parameter becomes a string property.
        p.forEach(o::addProperty);
        return o;
    }

    private static JsonArray arr(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    private static JsonObject merge(JsonObject r, JsonObject more) {
        for (Map.Entry<String, JsonElement> e : more.entrySet()) r.add(e.getKey(), e.getValue());
        return r;
    }

    private static JsonObject list(JsonObject r, List<JsonObject> l) {
        r.add("list", arr(l));
        // totalcount is this list's size; page() overwrites it with the full count.
        r.addProperty("totalcount", l.size());
        return r;
    }

    /** A page of the list by pageIndex (from 1) and pageSize (blank = all); totalcount is the full size. */
    private static JsonObject page(List<JsonObject> l, Map<String, String> p, String... keys) {
        // A blank or unparsable pageSize gives NaN, which casts to 0 and then means every row; a
        // pageIndex below 1 becomes 1.
        int size = (int) num(p.getOrDefault("pageSize", "")), index = Math.max(1, (int) num(p.getOrDefault("pageIndex", "1")));
        if (size <= 0) size = Integer.MAX_VALUE;
        // Computed in long because size can be Integer.MAX_VALUE: pageIndex 3 with all rows would
        // overflow an int. pageIndex 3 with pageSize 10 skips 20 rows.
        long skip = (long) (index - 1) * size;
        List<JsonObject> part = l.stream().skip(skip).limit(size).map(o -> keys.length == 0 ? o : pick(o, keys)).collect(Collectors.toList());
        JsonObject r = list(ok(), part);
        // Replaces the page's size with the size of the whole list.
        r.addProperty("totalcount", l.size());
        return r;
    }

    private static JsonObject ok() { return ok("成功"); }

    private static JsonObject ok(String msg) {
        JsonObject r = new JsonObject();
        // result "1" marks success.
        r.addProperty("result", "1");
        r.addProperty("msg", msg);
        return r;
    }

    private static JsonObject err(String msg) {
        JsonObject r = new JsonObject();
        // result "0" marks failure; msg carries the reason.
        r.addProperty("result", "0");
        r.addProperty("msg", msg);
        return r;
    }
}
