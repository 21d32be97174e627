// The reader's page side: gives each paragraph an id (the md5 of its text), asks the app for the
// comment counts of those ids and shows them, and hands a paragraph held down to the app as a note.
(function () {
    if (window.readerController) {
        return;
    }
    var api = window.readBrowserApi;
    var paras = document.getElementsByTagName('p');
    var ids = '';
    for (var i = 0; i < paras.length; i++) {
        (function (p) {
            var text = p.textContent;
            if (!text || !text.replace(/\s/g, '')) {
                return;
            }
            var id = api.md5(text);
            p.setAttribute('data-note-id', id);
            ids += id + ',';
            var timer = null;
            p.addEventListener('touchstart', function () {
                timer = setTimeout(function () {
                    timer = null;
                    api.showNote(p.textContent, 'p');
                }, 700);
            });
            var cancel = function () {
                if (timer) {
                    clearTimeout(timer);
                    timer = null;
                }
            };
            p.addEventListener('touchmove', cancel);
            p.addEventListener('touchend', cancel);
        })(paras[i]);
    }
    window.readerController = {
        // stats: {id: count}
        addCommentStat: function (stats) {
            for (var id in stats) {
                var p = document.querySelector('p[data-note-id="' + id + '"]');
                if (p && stats[id] > 0) {
                    var badge = document.createElement('sup');
                    badge.style.color = '#1E88E5';
                    badge.textContent = ' ' + stats[id];
                    p.appendChild(badge);
                }
            }
        }
    };
    if (ids) {
        api.showNoteInfo(ids);
    }
})();
