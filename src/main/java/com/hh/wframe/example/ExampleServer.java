/*
 * Starts an embedded Jetty server and answers every page request from one servlet that dispatches
 * on the __hh parameter. main loads the config, makes sure a connection pool definition is saved,
 * sets the shared HHWebUtil fields, and mounts the static /wlib/ servlet and this servlet. An
 * empty __hh renders the page. That page's table, upload pane and login form then call back with
 * __hh values such as list, save, del, upload, down and login. Every request ends by calling
 * PoolUtil.put in a finally block, whether it succeeded or failed.
 */
package com.hh.wframe.example;

import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.common.util.EncryptUtil;
import com.hh.wframe.example.builder.AbstractTableBuilder;
import com.hh.wframe.plugin.DefaultLoginPlugin;
import com.hh.wframe.plugin.LoginPlugin;
import com.hh.wframe.service.attach.AttachService;
import com.hh.wframe.service.login.LoginService;
import com.hh.wframe.service.login.Usr;
import com.hh.wframe.util.ConfigUtil;
import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.util.JsonUtil;
import com.hh.wframe.util.PoolUtil;
import com.hh.wframe.view.Html;
import com.hh.wframe.view.PopBox;
import com.hh.wframe.view.bstab.AbsTh;
import com.hh.wframe.view.bstab.CheckTh;
import com.hh.wframe.view.bstab.Th;
import com.hh.wframe.view.button.AbsButton;
import com.hh.wframe.view.button.FormBtn;
import com.hh.wframe.view.form.FormRow;
import com.hh.wframe.view.form.SimpleForm;
import com.hh.wframe.view.form.TxtInput;
import com.hh.wframe.view.form.UploadPane;
import com.hh.wframe.wlib.LibType;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.sql.SQLException;
import java.util.UUID;

import javax.servlet.MultipartConfigElement;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * A small web application using wframe as its users do, on embedded Jetty at 127.0.0.1, port
 * -Dport (8080): a users table with add, edit and delete, attachments, and a login form. The
 * libraries of /wlib/ are served from node_modules.
 */
public class ExampleServer extends HttpServlet {
	/**
	 * This is 10 * 1024 * 1024 = 10485760 bytes, the cap passed to AttachService.add for each
	 * upload.
	 */
	private static final int MAX_BYTES = 10 * 1024 * 1024;

	public static void main(String[] args) throws Exception {
		// The config parameters are loaded first, before the pool file is read and before
		// ConfigUtil.HH_TMP_DIR is used further down.
		ConfigUtil.loadParam();
		// A connection definition is built and tested only when none has been saved yet. After the
		// first successful run, the saved definition is used.
		if (PoolUtil.readFromFile() == null) {
			// the database scripts/setup-db.sh creates
			JdbcBean jdbc = new JdbcBean();
			jdbc.setClazz("org.postgresql.Driver");
			jdbc.setDbUrl("jdbc:postgresql://127.0.0.1:5432/wframe");
			jdbc.setUser("wframe");
			jdbc.setPassword("wframe");
			jdbc.setSchema("public");
			// Startup stops here with an exception if the database cannot be reached, so the
			// definition is never saved untested.
			if (!PoolUtil.test(jdbc)) {
				throw new IllegalStateException("数据库连接失败，请先运行 scripts/setup-db.sh");
			}
			PoolUtil.write2File(jdbc);
		}
		// These are static fields, so they must be set before server.start and they apply to every
		// request.
		HHWebUtil.context = "";
		HHWebUtil.productName = "wframe";
		HHWebUtil.iconPath = "wlib/favicon.ico";

		// The server binds only to the loopback address. The port comes from the system property
		// port, for example -Dport=9090, and falls back to 8080.
		Server server = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("port", 8080)));
		ServletContextHandler ctx = new ServletContextHandler();
		ServletHolder wlib = ctx.addServlet(DefaultServlet.class, "/wlib/*");
		// Files are served from node_modules resolved against the working directory, so the server
		// must be started from the project directory.
		wlib.setInitParameter("resourceBase", new File("node_modules").getAbsolutePath());
		// With pathInfoOnly, /wlib/x/y.js maps to node_modules/x/y.js instead of
		// node_modules/wlib/x/y.js.
		wlib.setInitParameter("pathInfoOnly", "true");
		ServletHolder app = ctx.addServlet(ExampleServer.class, "/");
		// Without a multipart config the servlet could not read the parts of the upload request.
		// The temporary files go to ConfigUtil.HH_TMP_DIR.
		app.getRegistration().setMultipartConfig(new MultipartConfigElement(ConfigUtil.HH_TMP_DIR.getPath()));
		server.setHandler(ctx);
		server.start();
		server.join();
	}

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// A missing __hh becomes "" because a switch on a null String throws. The empty case then
		// renders the page.
		String hh = StringUtils.defaultString(req.getParameter("__hh"));
		try {
			// The service is built with no session user and is shared by the list, save, del and
			// login cases.
			LoginService users = new LoginService(null);
			switch (hh) {
			case "":
				HHWebUtil.writeHtml(resp, page(req));
				break;
			case "list":
				// Returns every user row as JSON. The table reaches this through the "?__hh=list"
				// URL given in the UsrTableBuilder constructor.
				HHWebUtil.writeText(resp, JsonUtil.objToJson(users.get(Usr.class)));
				break;
			case "showAddOrUpdate":
				HHWebUtil.writeHtml(resp, new UsrTableBuilder(req).form());
				break;
			case "save":
				save(req, users);
				HHWebUtil.writeSucJson(resp, "保存成功");
				break;
			case "del":
				users.del(req.getParameter("ids"));
				HHWebUtil.writeSucJson(resp, "删除成功");
				break;
			case "upload":
				// The success message carries the new attachment id. The upload pane's click
				// function on the page reads it back as json.msg to build the down link.
				HHWebUtil.writeSucJson(resp, String.valueOf(new AttachService(null).add(req, MAX_BYTES).getId()));
				break;
			case "down":
				new AttachService(null).downLoad(HHWebUtil.getParamInt(req, "id"), resp);
				break;
			case "login":
				Usr usr = users.get(req.getParameter("user"));
				// An unknown user name, or a user with a blank authPlugin, falls back to
				// DefaultLoginPlugin. Otherwise the class named in the user's row is used.
				String pluginClass = usr == null || StringUtils.isBlank(usr.getAuthPlugin())
						? DefaultLoginPlugin.class.getName() : usr.getAuthPlugin();
				// The class must have a no-argument constructor and implement LoginPlugin. If not,
				// the exception is caught below and its message is returned as error JSON.
				LoginPlugin plugin = (LoginPlugin) Class.forName(pluginClass).getDeclaredConstructor().newInstance();
				if (plugin.auth(req)) {
					HHWebUtil.writeSucJson(resp, "登录成功");
				} else {
					HHWebUtil.writeErrorJson(resp, plugin.getErrInfo());
				}
				break;
			default:
				HHWebUtil.writeErrorJson(resp, "未知操作: " + hh);
			}
		} catch (Exception e) {
			// Any failure in a case is turned into error JSON carrying the exception's message, so
			// the client always gets a JSON answer rather than an error page.
			HHWebUtil.writeErrorJson(resp, e.getMessage());
		} finally {
			// Because this sits in finally, put runs after every request. A SQLException from it
			// is rethrown as a ServletException.
			try {
				PoolUtil.put();
			} catch (SQLException e) {
				throw new ServletException(e);
			}
		}
	}

	/**
	 * Builds the whole page. A UsrTableBuilder supplies the table, its toolbar and its JS
	 * functions. An UploadPane supplies the attachment area, and a SimpleForm posted by a FormBtn
	 * supplies the login box.
	 */
	private static String page(HttpServletRequest req) throws Exception {
		UsrTableBuilder users = new UsrTableBuilder(req);
		// Each render gets a fresh random id for the Html.
		Html html = new Html(UUID.randomUUID().toString());
		html.setTitle("示例");
		html.addLib(LibType.BOOTSTRAP_TABLE);
		html.setHasHHModal(true);
		html.setHasPopBox(true);
		html.setHasConfirmBox(true);
		html.addJsFun(users.getJsFuns());

		UploadPane upload = new UploadPane("?__hh=upload");
		upload.setLabel("附件");
		// Clicking an uploaded file goes to ?__hh=down&id=<msg>, where msg is the id the upload
		// case returned.
		upload.setFileOnClickFun("function(json){location.href='?__hh=down&id='+json.msg}");

		SimpleForm login = new SimpleForm();
		login.setAction("?__hh=login");
		FormBtn loginBtn = new FormBtn();
		loginBtn.setValue("登录");
		// The login answer is JSON, and it is handed to the PopBox show function, which is on the
		// page because setHasPopBox(true) was called.
		loginBtn.setCallBackJs(PopBox.FUN_POP);
		loginBtn.setFormId(login.getId());
		FormRow btnRow = new FormRow();
		btnRow.add(loginBtn);
		login.add(UsrTableBuilder.row("用户名", "user", null), UsrTableBuilder.row("密码", "pass", null), btnRow);

		html.addBodyHtml("<div class=\"container\"><h4 class=\"mt-3\">用户</h4>" + users.getTableToolBar().getHtml()
				+ users.getTable().getHtml() + "<h4 class=\"mt-3\">附件</h4>" + upload.getHtml()
				+ "<h4 class=\"mt-3\">登录</h4>" + login.getHtml() + "</div>");
		return html.getHtml();
	}

	/**
	 * Builds a Usr from the request. It adds a new user when no id is posted and updates an
	 * existing one otherwise.
	 */
	private static void save(HttpServletRequest req, LoginService users) throws Exception {
		Usr usr = new Usr();
		usr.setName(req.getParameter(Usr.NAME));
		usr.setRoles(req.getParameter(Usr.ROLES));
		// The first role in the comma-separated list becomes the main role. For example,
		// "admin,user" gives "admin". A missing parameter gives null.
		usr.setRole(StringUtils.substringBefore(req.getParameter(Usr.ROLES), ","));
		// A blank plugin field becomes null, so the user falls back to DefaultLoginPlugin at
		// login.
		usr.setAuthPlugin(StringUtils.trimToNull(req.getParameter(Usr.AUTH_PLUGIN)));
		// The password is set only when one is typed, as the EncryptUtil.md5 of the input. An edit
		// with an empty password field leaves it off the row.
		if (StringUtils.isNotBlank(req.getParameter(Usr.PASS))) {
			usr.setPass(EncryptUtil.md5(req.getParameter(Usr.PASS)));
		}
		Integer id = HHWebUtil.getParamInt(req, Usr.ID);
		// New users start with pid 0 and enabled set to true.
		if (id == null) {
			usr.setPid(0);
			usr.setEnabled(true);
			users.add(usr);
		} else {
			usr.setId(id);
			users.update(usr, new String[] { Usr.ID });
		}
	}

	/**
	 * The users table: its columns, its add and edit form, the add, edit and delete handlers.
	 */
	static class UsrTableBuilder extends AbstractTableBuilder {

		/**
		 * The list URL feeds the table. The three handlers give it add, edit and batch delete.
		 */
		UsrTableBuilder(HttpServletRequest request) throws Exception {
			super("?__hh=list");
			setRequest(request);
			buildTableHandler(TableHandleEnum.ADD, TableHandleEnum.UPDATE, TableHandleEnum.BATCH_DEL);
		}

		/**
		 * The form posts to ?__hh=save, and Usr.ID identifies the row being edited.
		 */
		String form() throws Exception {
			return buildAddOrUpdateForm("?__hh=save", "save__", Usr.ID).getHtml();
		}

		/**
		 * Builds one labelled text input in a form-group. When the name equals Usr.PASS, the input
		 * becomes a password field.
		 */
		static FormRow row(String label, String name, String value) {
			TxtInput input = new TxtInput();
			input.setLabel(label);
			input.setName(name);
			input.setValue(value);
			if (Usr.PASS.equals(name)) {
				input.addProp("type", "password");
			}
			FormRow row = new FormRow();
			row.add(input);
			return row;
		}

		@Override
		protected FormRow[] buildFormRows(Integer id) throws Exception {
			// A null id means an add, so the form starts from an empty Usr. Otherwise the stored
			// row is loaded.
			Usr usr = id == null ? new Usr() : new LoginService(null).getOne(id, Usr.class);
			// The password row is always left empty so the stored value is never sent to the page.
			// Saving it blank leaves the password unchanged, as save shows.
			return new FormRow[] { row("用户名", Usr.NAME, usr.getName()), row("密码", Usr.PASS, null),
					row("角色", Usr.ROLES, usr.getRoles()), row("登录插件", Usr.AUTH_PLUGIN, usr.getAuthPlugin()) };
		}

		@Override
		protected AbsTh[] buildTableThs() {
			// A checkbox column comes first for row selection, followed by sortable data columns.
			return new AbsTh[] { new CheckTh("state"), th(Usr.ID, "ID"), th(Usr.NAME, "用户名"), th(Usr.ROLES, "角色"),
					th(Usr.AUTH_PLUGIN, "登录插件") };
		}

		private static Th th(String field, String title) {
			Th th = new Th(field);
			th.setValue(title);
			th.setSortable(true);
			return th;
		}

		@Override
		protected AbsButton[] buildTableToolBarButtons() {
			return null;
		}

		@Override
		protected AbsButton[] buildOperateButtons() {
			return null;
		}
	}
}
