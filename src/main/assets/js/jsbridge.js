/*
 * The bridge the app's web pages use (injected by JsBridge on every progress tick, so it sets
 * itself up only once).
 * Page -> app: WebViewJavascriptBridge.callHandler(name, args, callback) hands name and args (with
 *   the name of a one-off global callback added as args.callback) to window._dsbridge.callHandler;
 *   the app answers by calling that global with the reply object {code, desc, data}.
 * App -> page: the app runs WebViewJavascriptBridge.callJS(name, data), which calls the handler
 *   the page registered under that name with registerHandler, else a global function of that name.
 */
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var handlers = {};
    var seq = 0;

    window.WebViewJavascriptBridge = {
        registerHandler: function (name, handler) {
            handlers[name] = handler;
        },

        callJS: function (name, data) {
            var handler = handlers[name] || window[name];
            if (typeof handler === 'function') {
                return handler(data);
            }
        },

        callHandler: function (name, args, callback) {
            if (typeof args === 'function') {
                callback = args;
                args = {};
            }
            var payload = {};
            if (args) {
                for (var key in args) {
                    if (Object.prototype.hasOwnProperty.call(args, key)) {
                        payload[key] = args[key];
                    }
                }
            }
            var callbackName = '_dsbridge_cb_' + (++seq) + '_' + new Date().getTime();
            window[callbackName] = function (result) {
                if (typeof callback === 'function') {
                    callback(result);
                }
            };
            payload.callback = callbackName;
            return window._dsbridge.callHandler(name, JSON.stringify(payload));
        }
    };

    var ready = document.createEvent('Events');
    ready.initEvent('WebViewJavascriptBridgeReady', false, false);
    document.dispatchEvent(ready);
})();
